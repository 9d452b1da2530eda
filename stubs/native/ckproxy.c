/* Stand-in for libckproxy, the Cloak proxy client (a Go c-shared library in the real app). It proxies
 * nothing: a client runs per mode (0 = the old 3-argument binding, 1 = API, 2 = VPN) from StartClient
 * until StopClient(mode). It reports through the log writer and sends the event writer
 * {"event":"connected","remoteAddr":<first of the config's Remotes>} on start and {"event":"disconnected"}
 * on stop. The JNI glue is in ckproxy_wrap.c. */
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

typedef void (*ck_log_fn)(const char *msg);
typedef void (*ck_event_fn)(const char *json, void *data);

struct client { int running, stop; long long mode; ck_log_fn log; ck_event_fn ev; void *data; };
static struct client clients[3];
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;

static void say(ck_log_fn log, const char *fmt, ...) {
  char msg[256];
  va_list ap;
  va_start(ap, fmt);
  vsnprintf(msg, sizeof msg, fmt, ap);
  va_end(ap);
  if (log) log(msg);
}

/* The first host in "Remotes": a plain string ("host" or "host:port") or the first value of an object. */
static void first_remote(const char *config, char *out, size_t n) {
  const char *p = strstr(config, "\"Remotes\"");
  out[0] = 0;
  if (!p || !(p = strchr(p, '['))) return;
  p += strspn(p + 1, " \t\r\n") + 1;
  if (*p == '{' && (p = strchr(p, ':'))) p += strspn(p + 1, " \t\r\n") + 1;
  if (!p || *p != '"') return;
  size_t len = strcspn(++p, "\":");
  snprintf(out, n, "%.*s", (int)(len < n ? len : n - 1), p);
}

/* Waits for StopClient, then reports the stop. */
static void *run(void *arg) {
  struct client *c = arg;
  pthread_mutex_lock(&mu);
  while (!c->stop) pthread_cond_wait(&cv, &mu);
  ck_log_fn log = c->log;
  ck_event_fn ev = c->ev;
  void *data = c->data;
  long long mode = c->mode;
  c->running = 0;
  pthread_mutex_unlock(&mu);
  say(log, "client for mode %lld stopped", mode);
  if (ev) ev("{\"event\":\"disconnected\"}", data);
  return NULL;
}

/* Returns 0 once the client has run (wait) or has started (no wait), 1 if the mode's client is
 * already running, -1 for a bad mode or no config. */
int StartClient(const char *config, ck_log_fn log, ck_event_fn ev, const char *logLevel, void *data,
                long long mode, int wait) {
  if (mode < 0 || mode > 2 || !config) return -1;
  struct client *c = &clients[mode];
  pthread_mutex_lock(&mu);
  if (c->running) {
    pthread_mutex_unlock(&mu);
    say(log, "client for mode %lld is already running", mode);
    return 1;
  }
  *c = (struct client){1, 0, mode, log, ev, data};
  pthread_mutex_unlock(&mu);

  char remote[128], json[192];
  first_remote(config, remote, sizeof remote);
  say(log, "stand-in client for mode %lld started (log level %s, remote %s); no traffic is proxied",
      mode, logLevel ? logLevel : "-", remote[0] ? remote : "none");
  snprintf(json, sizeof json, remote[0] ? "{\"event\":\"connected\",\"remoteAddr\":\"%s\"}" : "{\"event\":\"connected\"}", remote);
  if (ev) ev(json, data);
  if (wait) {
    run(c);
  } else {
    pthread_t t;
    pthread_create(&t, NULL, run, c);
    pthread_detach(t);
  }
  return 0;
}

void StopClient(long long mode) {
  if (mode < 0 || mode > 2) return;
  pthread_mutex_lock(&mu);
  if (clients[mode].running) clients[mode].stop = 1;
  pthread_cond_broadcast(&cv);
  pthread_mutex_unlock(&mu);
}
