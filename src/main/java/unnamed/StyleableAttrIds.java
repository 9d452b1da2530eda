/*
 * Holds seventy-nine constant int arrays and nothing else, and no code here reads them. Every
 * array is strictly ascending with no value repeated inside it. The values fall in two ranges: a
 * lower one from 16842752 to 16844165 and an upper one from 2130903040 to 2130903660, so
 * lower-range values always come first in any array that mixes both. Many values recur across
 * arrays, and two arrays are identical, so one value can sit in several places at once.
 */
package unnamed;

public final class StyleableAttrIds {

  /**
   * Twenty-nine upper-range values; ten of them (2130903198 to 2130903203, 2130903433, 2130903511,
   * 2130903582 and 2130903620) recur in styleableIds59.
   */
  public static final int[] styleableIds01 = new int[] {
    2130903093,
    2130903095,
    2130903096,
    2130903198,
    2130903199,
    2130903200,
    2130903201,
    2130903202,
    2130903203,
    2130903211,
    2130903230,
    2130903231,
    2130903253,
    2130903375,
    2130903376,
    2130903379,
    2130903380,
    2130903382,
    2130903395,
    2130903401,
    2130903433,
    2130903443,
    2130903511,
    2130903514,
    2130903515,
    2130903582,
    2130903585,
    2130903620,
    2130903629
  };

  /**
   * Single value, which is also the first entry of styleableIds21 and styleableIds32.
   */
  public static final int[] styleableIds02 = new int[] {
    16842931
  };

  /**
   * Single value, which is also the first entry of styleableIds17.
   */
  public static final int[] styleableIds03 = new int[] {
    16843071
  };

  /**
   * Empty array of length zero, so any index into it throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] styleableIds04 = new int[] {
  };

  /**
   * Five of these six values also appear in styleableIds01; only 2130903161 does not.
   */
  public static final int[] styleableIds05 = new int[] {
    2130903093,
    2130903095,
    2130903161,
    2130903375,
    2130903585,
    2130903629
  };

  public static final int[] styleableIds06 = new int[] {
    2130903256,
    2130903398
  };

  /**
   * One lower-range value followed by seven upper-range ones; 16842994 is shared with
   * styleableIds62.
   */
  public static final int[] styleableIds07 = new int[] {
    16842994,
    2130903129,
    2130903130,
    2130903422,
    2130903423,
    2130903440,
    2130903558,
    2130903560
  };

  /**
   * Identical, value for value and in the same order, to styleableIds52.
   */
  public static final int[] styleableIds08 = new int[] {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  /**
   * 16843161 here is also in styleableIds10 and styleableIds53.
   */
  public static final int[] styleableIds09 = new int[] {
    16842960,
    16843161
  };

  /**
   * Starts with the same 16843161 as styleableIds09 and styleableIds53, then the three consecutive
   * values 16843849 to 16843851.
   */
  public static final int[] styleableIds10 = new int[] {
    16843161,
    16843849,
    16843850,
    16843851
  };

  public static final int[] styleableIds11 = new int[] {
    16843033,
    2130903573,
    2130903618,
    2130903619
  };

  /**
   * 16843074 also appears in styleableIds55.
   */
  public static final int[] styleableIds12 = new int[] {
    16843074,
    2130903615,
    2130903616,
    2130903617
  };

  /**
   * Seven lower-range values; 16842804 is also the first entry of styleableIds14.
   */
  public static final int[] styleableIds13 = new int[] {
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };

  /**
   * Twenty-one values; 2130903310, 2130903318, 2130903591 and 2130903602 reappear as the last four
   * entries of styleableIds56.
   */
  public static final int[] styleableIds14 = new int[] {
    16842804,
    2130903088,
    2130903089,
    2130903090,
    2130903091,
    2130903092,
    2130903238,
    2130903239,
    2130903240,
    2130903241,
    2130903243,
    2130903244,
    2130903245,
    2130903246,
    2130903304,
    2130903310,
    2130903318,
    2130903404,
    2130903417,
    2130903591,
    2130903602
  };

  /**
   * The largest array, with 125 values: two lower-range ones, then upper-range values running from
   * 2130903040 to 2130903660, which are the smallest and largest upper-range values in the class.
   * 2130903053 and 2130903079 are skipped here but appear in styleableIds36 and styleableIds16.
   */
  public static final int[] styleableIds15 = new int[] {
    16842839,
    16842926,
    2130903040,
    2130903041,
    2130903042,
    2130903043,
    2130903044,
    2130903045,
    2130903046,
    2130903047,
    2130903048,
    2130903049,
    2130903050,
    2130903051,
    2130903052,
    2130903054,
    2130903055,
    2130903056,
    2130903057,
    2130903058,
    2130903059,
    2130903060,
    2130903061,
    2130903062,
    2130903063,
    2130903064,
    2130903065,
    2130903066,
    2130903067,
    2130903068,
    2130903069,
    2130903070,
    2130903074,
    2130903075,
    2130903076,
    2130903077,
    2130903078,
    2130903087,
    2130903101,
    2130903113,
    2130903114,
    2130903115,
    2130903116,
    2130903117,
    2130903136,
    2130903137,
    2130903157,
    2130903158,
    2130903166,
    2130903167,
    2130903169,
    2130903170,
    2130903171,
    2130903172,
    2130903174,
    2130903177,
    2130903178,
    2130903180,
    2130903209,
    2130903227,
    2130903228,
    2130903229,
    2130903232,
    2130903234,
    2130903248,
    2130903249,
    2130903250,
    2130903251,
    2130903252,
    2130903379,
    2130903388,
    2130903418,
    2130903419,
    2130903420,
    2130903421,
    2130903424,
    2130903425,
    2130903426,
    2130903427,
    2130903428,
    2130903429,
    2130903430,
    2130903431,
    2130903432,
    2130903475,
    2130903476,
    2130903477,
    2130903510,
    2130903512,
    2130903519,
    2130903521,
    2130903522,
    2130903523,
    2130903548,
    2130903550,
    2130903551,
    2130903552,
    2130903570,
    2130903571,
    2130903589,
    2130903592,
    2130903593,
    2130903594,
    2130903595,
    2130903596,
    2130903597,
    2130903598,
    2130903599,
    2130903600,
    2130903601,
    2130903631,
    2130903632,
    2130903633,
    2130903634,
    2130903649,
    2130903651,
    2130903652,
    2130903653,
    2130903654,
    2130903655,
    2130903656,
    2130903657,
    2130903658,
    2130903659,
    2130903660
  };

  /**
   * Single value 2130903079, which falls in a gap of styleableIds15.
   */
  public static final int[] styleableIds16 = new int[] {
    2130903079
  };

  /**
   * Thirteen values; the first is the lone value of styleableIds03.
   */
  public static final int[] styleableIds17 = new int[] {
    16843071,
    16843072,
    2130903148,
    2130903149,
    2130903150,
    2130903152,
    2130903153,
    2130903155,
    2130903204,
    2130903205,
    2130903206,
    2130903207,
    2130903208
  };

  /**
   * 16843173 is shared with styleableIds27.
   */
  public static final int[] styleableIds18 = new int[] {
    16843173,
    16843551,
    2130903080
  };

  public static final int[] styleableIds19 = new int[] {
    16843015,
    2130903123,
    2130903141,
    2130903142
  };

  public static final int[] styleableIds20 = new int[] {
    2130903403,
    2130903578
  };

  /**
   * Begins with the lone value of styleableIds02, then six consecutive values, 2130903407 to
   * 2130903412.
   */
  public static final int[] styleableIds21 = new int[] {
    16842931,
    2130903407,
    2130903408,
    2130903409,
    2130903410,
    2130903411,
    2130903412
  };

  public static final int[] styleableIds22 = new int[] {
    2130903084,
    2130903086,
    2130903099,
    2130903165,
    2130903242,
    2130903320,
    2130903569,
    2130903607
  };

  /**
   * Forty values: one lower-range value, then the unbroken run 2130903264 to 2130903302.
   */
  public static final int[] styleableIds23 = new int[] {
    16842766,
    2130903264,
    2130903265,
    2130903266,
    2130903267,
    2130903268,
    2130903269,
    2130903270,
    2130903271,
    2130903272,
    2130903273,
    2130903274,
    2130903275,
    2130903276,
    2130903277,
    2130903278,
    2130903279,
    2130903280,
    2130903281,
    2130903282,
    2130903283,
    2130903284,
    2130903285,
    2130903286,
    2130903287,
    2130903288,
    2130903289,
    2130903290,
    2130903291,
    2130903292,
    2130903293,
    2130903294,
    2130903295,
    2130903296,
    2130903297,
    2130903298,
    2130903299,
    2130903300,
    2130903301,
    2130903302
  };

  /**
   * Six consecutive values, 2130903311 to 2130903316.
   */
  public static final int[] styleableIds24 = new int[] {
    2130903311,
    2130903312,
    2130903313,
    2130903314,
    2130903315,
    2130903316
  };

  /**
   * Ten values, five lower-range and five upper-range; 2130903318 is also in styleableIds14 and
   * styleableIds56.
   */
  public static final int[] styleableIds25 = new int[] {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130903309,
    2130903317,
    2130903318,
    2130903319,
    2130903639
  };

  /**
   * Twelve values, all in the lower range.
   */
  public static final int[] styleableIds26 = new int[] {
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };

  public static final int[] styleableIds27 = new int[] {
    16843173,
    16844052
  };

  /**
   * Fifty-one consecutive values, 2130903322 to 2130903372, the longest unbroken run in the class.
   */
  public static final int[] styleableIds28 = new int[] {
    2130903322,
    2130903323,
    2130903324,
    2130903325,
    2130903326,
    2130903327,
    2130903328,
    2130903329,
    2130903330,
    2130903331,
    2130903332,
    2130903333,
    2130903334,
    2130903335,
    2130903336,
    2130903337,
    2130903338,
    2130903339,
    2130903340,
    2130903341,
    2130903342,
    2130903343,
    2130903344,
    2130903345,
    2130903346,
    2130903347,
    2130903348,
    2130903349,
    2130903350,
    2130903351,
    2130903352,
    2130903353,
    2130903354,
    2130903355,
    2130903356,
    2130903357,
    2130903358,
    2130903359,
    2130903360,
    2130903361,
    2130903362,
    2130903363,
    2130903364,
    2130903365,
    2130903366,
    2130903367,
    2130903368,
    2130903369,
    2130903370,
    2130903371,
    2130903372
  };

  /**
   * Nine consecutive values, 2130903457 to 2130903465.
   */
  public static final int[] styleableIds29 = new int[] {
    2130903457,
    2130903458,
    2130903459,
    2130903460,
    2130903461,
    2130903462,
    2130903463,
    2130903464,
    2130903465
  };

  /**
   * Sixty-seven upper-range values, including the unbroken run 2130903488 to 2130903509.
   */
  public static final int[] styleableIds30 = new int[] {
    2130903100,
    2130903102,
    2130903103,
    2130903104,
    2130903105,
    2130903106,
    2130903107,
    2130903108,
    2130903109,
    2130903110,
    2130903111,
    2130903112,
    2130903213,
    2130903214,
    2130903216,
    2130903217,
    2130903218,
    2130903219,
    2130903220,
    2130903221,
    2130903222,
    2130903223,
    2130903224,
    2130903255,
    2130903373,
    2130903374,
    2130903389,
    2130903390,
    2130903391,
    2130903392,
    2130903393,
    2130903394,
    2130903402,
    2130903467,
    2130903468,
    2130903469,
    2130903488,
    2130903489,
    2130903490,
    2130903491,
    2130903492,
    2130903493,
    2130903494,
    2130903495,
    2130903496,
    2130903497,
    2130903498,
    2130903499,
    2130903500,
    2130903501,
    2130903502,
    2130903503,
    2130903504,
    2130903505,
    2130903506,
    2130903507,
    2130903508,
    2130903509,
    2130903532,
    2130903533,
    2130903534,
    2130903536,
    2130903537,
    2130903538,
    2130903539,
    2130903547,
    2130903549
  };

  public static final int[] styleableIds31 = new int[] {
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130903231,
    2130903233,
    2130903437,
    2130903556
  };

  public static final int[] styleableIds32 = new int[] {
    16842931,
    16842996,
    16842997,
    16843137
  };

  public static final int[] styleableIds33 = new int[] {
    16843436,
    16843437
  };

  public static final int[] styleableIds34 = new int[] {
    2130903159,
    2130903386,
    2130903387
  };

  /**
   * Six lower-range values; all but 16843232 also appear in styleableIds36.
   */
  public static final int[] styleableIds35 = new int[] {
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };

  /**
   * Twenty-three values, thirteen lower-range then ten upper-range; it holds 2130903053, which
   * styleableIds15 skips.
   */
  public static final int[] styleableIds36 = new int[] {
    16842754,
    16842766,
    16842960,
    16843014,
    16843156,
    16843230,
    16843231,
    16843233,
    16843234,
    16843235,
    16843236,
    16843237,
    16843375,
    2130903053,
    2130903071,
    2130903072,
    2130903081,
    2130903195,
    2130903383,
    2130903384,
    2130903447,
    2130903555,
    2130903635
  };

  /**
   * 16842926 is also the second entry of styleableIds15.
   */
  public static final int[] styleableIds37 = new int[] {
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130903513,
    2130903580
  };

  /**
   * Sixteen upper-range values, all between 2130903118 and 2130903140.
   */
  public static final int[] styleableIds38 = new int[] {
    2130903118,
    2130903119,
    2130903120,
    2130903121,
    2130903122,
    2130903124,
    2130903125,
    2130903126,
    2130903128,
    2130903131,
    2130903132,
    2130903133,
    2130903134,
    2130903138,
    2130903139,
    2130903140
  };

  public static final int[] styleableIds39 = new int[] {
    2130903082,
    2130903083,
    2130903085,
    2130903235,
    2130903236,
    2130903237,
    2130903414
  };

  /**
   * 16843126 is shared with styleableIds50.
   */
  public static final int[] styleableIds40 = new int[] {
    16843126,
    16843465,
    2130903466
  };

  public static final int[] styleableIds41 = new int[] {
    2130903576
  };

  public static final int[] styleableIds42 = new int[] {
    2130903094,
    2130903439,
    2130903579
  };

  /**
   * Seven consecutive values, 2130903479 to 2130903485.
   */
  public static final int[] styleableIds43 = new int[] {
    2130903479,
    2130903480,
    2130903481,
    2130903482,
    2130903483,
    2130903484,
    2130903485
  };

  public static final int[] styleableIds44 = new int[] {
    2130903471,
    2130903474
  };

  /**
   * Eleven values, including the run 2130903258 to 2130903262.
   */
  public static final int[] styleableIds45 = new int[] {
    16842948,
    16842993,
    2130903258,
    2130903259,
    2130903260,
    2130903261,
    2130903262,
    2130903406,
    2130903530,
    2130903568,
    2130903574
  };

  /**
   * Seventeen values: four lower-range, then thirteen upper-range.
   */
  public static final int[] styleableIds46 = new int[] {
    16842970,
    16843039,
    16843296,
    16843364,
    2130903160,
    2130903194,
    2130903215,
    2130903321,
    2130903385,
    2130903405,
    2130903517,
    2130903518,
    2130903541,
    2130903542,
    2130903581,
    2130903586,
    2130903650
  };

  /**
   * Five consecutive values, 2130903563 to 2130903567.
   */
  public static final int[] styleableIds47 = new int[] {
    2130903563,
    2130903564,
    2130903565,
    2130903566,
    2130903567
  };

  public static final int[] styleableIds48 = new int[] {
    2130903135,
    2130903179,
    2130903540
  };

  public static final int[] styleableIds49 = new int[] {
    2130903378,
    2130903444,
    2130903470,
    2130903520
  };

  /**
   * Its last value, 2130903511, also appears in styleableIds01 and styleableIds59.
   */
  public static final int[] styleableIds50 = new int[] {
    16842930,
    16843126,
    16843131,
    16843362,
    2130903511
  };

  public static final int[] styleableIds51 = new int[] {
    2130903225,
    2130903303,
    2130903516,
    2130903575
  };

  /**
   * Same six values, in the same order, as styleableIds08.
   */
  public static final int[] styleableIds52 = new int[] {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  /**
   * Single value, shared with styleableIds09 and styleableIds10.
   */
  public static final int[] styleableIds53 = new int[] {
    16843161
  };

  /**
   * Fourteen upper-range values, including 2130903448 to 2130903451 and 2130903453 to 2130903456;
   * 2130903452, the value between them, is in styleableIds57 instead.
   */
  public static final int[] styleableIds54 = new int[] {
    2130903143,
    2130903144,
    2130903145,
    2130903146,
    2130903254,
    2130903448,
    2130903449,
    2130903450,
    2130903451,
    2130903453,
    2130903454,
    2130903455,
    2130903456,
    2130903605
  };

  /**
   * Fourteen values: three lower-range, then eleven upper-range.
   */
  public static final int[] styleableIds55 = new int[] {
    16843044,
    16843045,
    16843074,
    2130903557,
    2130903572,
    2130903587,
    2130903588,
    2130903590,
    2130903608,
    2130903609,
    2130903610,
    2130903636,
    2130903637,
    2130903638
  };

  /**
   * Sixteen values: twelve lower-range values ending with 16844165, the largest lower-range value
   * in the class, then four upper-range ones also found in styleableIds14.
   */
  public static final int[] styleableIds56 = new int[] {
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130903310,
    2130903318,
    2130903591,
    2130903602
  };

  public static final int[] styleableIds57 = new int[] {
    16842766,
    16842901,
    2130903168,
    2130903173,
    2130903175,
    2130903176,
    2130903452,
    2130903603,
    2130903604
  };

  public static final int[] styleableIds58 = new int[] {
    2130903196,
    2130903197,
    2130903577,
    2130903630
  };

  /**
   * Thirty values, ending with the unbroken run 2130903620 to 2130903628.
   */
  public static final int[] styleableIds59 = new int[] {
    16842927,
    16843072,
    2130903127,
    2130903163,
    2130903164,
    2130903198,
    2130903199,
    2130903200,
    2130903201,
    2130903202,
    2130903203,
    2130903433,
    2130903434,
    2130903436,
    2130903438,
    2130903441,
    2130903442,
    2130903511,
    2130903582,
    2130903583,
    2130903584,
    2130903620,
    2130903621,
    2130903622,
    2130903623,
    2130903624,
    2130903625,
    2130903626,
    2130903627,
    2130903628
  };

  /**
   * Its first value, 16842752, is the smallest lower-range value in the class.
   */
  public static final int[] styleableIds60 = new int[] {
    16842752,
    16842970,
    2130903472,
    2130903473,
    2130903606
  };

  public static final int[] styleableIds61 = new int[] {
    16842964,
    2130903097,
    2130903098
  };

  public static final int[] styleableIds62 = new int[] {
    16842960,
    16842994,
    16842995
  };

  /**
   * Together with styleableIds64 and styleableIds65, this array splits the run 2130903182 to
   * 2130903193 three ways, with each value in exactly one of the three.
   */
  public static final int[] styleableIds63 = new int[] {
    2130903182,
    2130903184,
    2130903185,
    2130903189,
    2130903190,
    2130903192
  };

  /**
   * Second part of the 2130903182 to 2130903193 split: 183, 187, 188 and 193 of that run.
   */
  public static final int[] styleableIds64 = new int[] {
    2130903183,
    2130903187,
    2130903188,
    2130903193
  };

  /**
   * Third part of that split: 2130903186 and 2130903191.
   */
  public static final int[] styleableIds65 = new int[] {
    2130903186,
    2130903191
  };

  public static final int[] styleableIds66 = new int[] {
    2130903073,
    2130903147,
    2130903151,
    2130903154,
    2130903257,
    2130903397,
    2130903553,
    2130903554
  };

  public static final int[] styleableIds67 = new int[] {
    2130903413
  };

  public static final int[] styleableIds68 = new int[] {
    16842927,
    16843028,
    16843029,
    2130903305,
    2130903306,
    2130903307,
    2130903308,
    2130903381,
    2130903648
  };

  public static final int[] styleableIds69 = new int[] {
    16843583,
    16843584,
    2130903212
  };

  public static final int[] styleableIds70 = new int[] {
    2130903446,
    2130903535
  };

  public static final int[] styleableIds71 = new int[] {
    2130903396,
    2130903415
  };

  /**
   * Sixteen upper-range values, ending with the run 2130903611 to 2130903614.
   */
  public static final int[] styleableIds72 = new int[] {
    2130903162,
    2130903263,
    2130903377,
    2130903478,
    2130903486,
    2130903487,
    2130903524,
    2130903525,
    2130903531,
    2130903559,
    2130903561,
    2130903562,
    2130903611,
    2130903612,
    2130903613,
    2130903614
  };

  /**
   * One value, then the run 2130903526 to 2130903529.
   */
  public static final int[] styleableIds73 = new int[] {
    2130903435,
    2130903526,
    2130903527,
    2130903528,
    2130903529
  };

  /**
   * Four consecutive values, 2130903543 to 2130903546.
   */
  public static final int[] styleableIds74 = new int[] {
    2130903543,
    2130903544,
    2130903545,
    2130903546
  };

  public static final int[] styleableIds75 = new int[] {
    16843073,
    16843160,
    16843746,
    2130903416
  };

  public static final int[] styleableIds76 = new int[] {
    2130903399,
    2130903647
  };

  public static final int[] styleableIds77 = new int[] {
    2130903181,
    2130903445
  };

  /**
   * Together with styleableIds79, covers 2130903640 to 2130903646, with no value in both arrays.
   */
  public static final int[] styleableIds78 = new int[] {
    2130903642,
    2130903643
  };

  public static final int[] styleableIds79 = new int[] {
    2130903640,
    2130903641,
    2130903644,
    2130903645,
    2130903646
  };

}
