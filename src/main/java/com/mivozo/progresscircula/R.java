package com.mivozo.progresscircula;

public final class R {
  private R() {}

  public static final class attr {
    public static final int pgc_indeterminate = 0x7f030425;

    public static final int pgc_progress = 0x7f030426;

    public static final int pgc_rimColor = 0x7f030427;

    public static final int pgc_rimWidth = 0x7f030428;

    public static final int pgc_showProgress = 0x7f030429;

    public static final int pgc_speed = 0x7f03042a;

    public static final int pgc_textColor = 0x7f03042b;

    private attr() {}
  }

  public static final class string {
    public static final int app_name = 0x7f120029;

    private string() {}
  }

  public static final class styleable {
    public static final int ProgressCircula_pgc_indeterminate = 0;

    public static final int ProgressCircula_pgc_progress = 1;

    public static final int ProgressCircula_pgc_rimColor = 2;

    public static final int ProgressCircula_pgc_rimWidth = 3;

    public static final int ProgressCircula_pgc_showProgress = 4;

    public static final int ProgressCircula_pgc_speed = 5;

    public static final int ProgressCircula_pgc_textColor = 6;

    public static final int[] ProgressCircula = {
    0x7f030425, 0x7f030426, 0x7f030427, 0x7f030428, 0x7f030429, 0x7f03042a,
    0x7f03042b
    };

    private styleable() {}
  }
}
