/* Stand-in for libckproxy, the Cloak proxy client (a Go c-shared library in the real app). A client runs
 * per mode (0 = the old 3-argument binding, 1 = API, 2 = VPN) from StartClient until StopClient(mode).
 * The API client (mode 1) is a plain HTTP forward proxy on the config's LocalHost:LocalPort: it takes one
 * absolute-form request per connection ("GET http://host:port/path HTTP/1.1"), connects to the host and
 * port that request names, sends the request on in origin form and pipes both ways until both sides close.
 * It never contacts the config's Remotes. Modes 0 and 2 carry no traffic. Each client reports through the
 * log writer and sends the event writer {"event":"connected","remoteAddr":<first of the config's Remotes>}
 * on start and {"event":"disconnected"} on stop. The JNI glue is in ckproxy_wrap.c. */
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

typedef void (*ck_log_fn)(const char *msg);
typedef void (*ck_event_fn)(const char *json, void *data);

struct client { int running, stop; long long mode; ck_log_fn log; ck_event_fn ev; void *data; int lfd; };
static struct client clients[3];
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;

static void say(ck_log_fn log, const char *fmt, ...) {
  char msg[512];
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

/* The value of a top-level "key": string or number; empty if missing. */
static void json_value(const char *config, const char *key, char *out, size_t n) {
  char k[64];
  snprintf(k, sizeof k, "\"%s\"", key);
  const char *p = strstr(config, k);
  out[0] = 0;
  if (!p || !(p = strchr(p + strlen(k), ':'))) return;
  p += strspn(p + 1, " \t\r\n\"") + 1;
  size_t len = strcspn(p, "\",} \t\r\n");
  snprintf(out, n, "%.*s", (int)(len < n ? len : n - 1), p);
}

/* A connected (connect = 1) or listening socket for host:port, or -1. */
static int open_socket(const char *host, const char *port, int connect_to) {
  struct addrinfo hints = {0}, *res, *ai;
  hints.ai_family = AF_UNSPEC;
  hints.ai_socktype = SOCK_STREAM;
  if (getaddrinfo(host, port, &hints, &res)) return -1;
  int fd = -1, one = 1;
  for (ai = res; ai && fd < 0; ai = ai->ai_next) {
    if ((fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol)) < 0) continue;
    if (connect_to ? connect(fd, ai->ai_addr, ai->ai_addrlen) == 0
                   : setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one) == 0 &&
                         bind(fd, ai->ai_addr, ai->ai_addrlen) == 0 && listen(fd, 16) == 0) break;
    close(fd);
    fd = -1;
  }
  freeaddrinfo(res);
  return fd;
}

static int send_all(int fd, const char *buf, size_t len) {
  while (len > 0) {
    ssize_t w = send(fd, buf, len, MSG_NOSIGNAL);
    if (w < 0 && errno == EINTR) continue;
    if (w <= 0) return 0;
    buf += w;
    len -= w;
  }
  return 1;
}

static int send_text(int fd, const char *text) {
  return send_all(fd, text, strlen(text));
}

/* Copies each side's bytes to the other until both have closed (or a write fails). */
static void relay(int a, int b) {
  int fd[2] = {a, b}, open = 2;
  struct pollfd p[2] = {{a, POLLIN, 0}, {b, POLLIN, 0}};
  char buf[16384];
  while (open > 0) {
    if (poll(p, 2, -1) < 0) {
      if (errno == EINTR) continue;
      return;
    }
    for (int i = 0; i < 2; i++) {
      if (p[i].fd < 0 || !p[i].revents) continue;
      ssize_t r = recv(fd[i], buf, sizeof buf, 0);
      if (r < 0 && errno == EINTR) continue;
      if (r <= 0) {
        shutdown(fd[1 - i], SHUT_WR);
        p[i].fd = -1;
        open--;
      } else if (!send_all(fd[1 - i], buf, r)) {
        return;
      }
    }
  }
}

struct conn { int fd; ck_log_fn log; };

/* One proxied request: reads the request line, connects to its host and relays. */
static void *serve(void *arg) {
  struct conn c = *(struct conn *)arg;
  free(arg);
  char buf[16384], method[16], url[2048], version[16], host[256], port[8] = "80", *eol = NULL;
  size_t len = 0;
  int server = -1;
  while (len < sizeof buf - 1 && !eol) {
    ssize_t r = recv(c.fd, buf + len, sizeof buf - 1 - len, 0);
    if (r < 0 && errno == EINTR) continue;
    if (r <= 0) goto done;
    len += r;
    buf[len] = 0;
    eol = strstr(buf, "\r\n");
  }
  if (!eol || sscanf(buf, "%15s %2047s %15s", method, url, version) != 3 || strncmp(url, "http://", 7)) {
    send_text(c.fd, "HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
    goto done;
  }
  const char *authority = url + 7, *path = strchr(authority, '/');
  size_t alen = path ? (size_t)(path - authority) : strlen(authority);
  const char *colon = memchr(authority, ':', alen);
  size_t hlen = colon ? (size_t)(colon - authority) : alen;
  snprintf(host, sizeof host, "%.*s", (int)(hlen < sizeof host ? hlen : sizeof host - 1), authority);
  if (colon) snprintf(port, sizeof port, "%.*s", (int)(alen - hlen - 1), colon + 1);
  say(c.log, "api proxy: %s %s", method, url);
  if ((server = open_socket(host, port, 1)) < 0) {
    say(c.log, "api proxy: cannot connect to %s:%s", host, port);
    send_text(c.fd, "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
    goto done;
  }
  char line[2100];
  int n = snprintf(line, sizeof line, "%s %s %s", method, path ? path : "/", version);
  if (send_all(server, line, n) && send_all(server, eol, len - (eol - buf))) relay(c.fd, server);
done:
  if (server >= 0) close(server);
  close(c.fd);
  return NULL;
}

static int stopping(struct client *c) {
  pthread_mutex_lock(&mu);
  int stop = c->stop;
  pthread_mutex_unlock(&mu);
  return stop;
}

/* Serves the listening socket (if any) until StopClient, then reports the stop. */
static void *run(void *arg) {
  struct client *c = arg;
  if (c->lfd >= 0) {
    struct pollfd p = {c->lfd, POLLIN, 0};
    while (!stopping(c)) {
      if (poll(&p, 1, 200) <= 0) continue;
      int fd = accept(c->lfd, NULL, NULL);
      if (fd < 0) continue;
      struct conn *conn = malloc(sizeof *conn);
      *conn = (struct conn){fd, c->log};
      pthread_t t;
      if (pthread_create(&t, NULL, serve, conn)) {
        close(fd);
        free(conn);
      } else {
        pthread_detach(t);
      }
    }
    close(c->lfd);
  }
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
 * already running, -1 for a bad mode, no config, or (mode 1) no LocalHost:LocalPort to listen on. */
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
  *c = (struct client){1, 0, mode, log, ev, data, -1};
  pthread_mutex_unlock(&mu);

  char remote[128], json[192], host[128], port[16];
  if (mode == 1) {
    json_value(config, "LocalHost", host, sizeof host);
    json_value(config, "LocalPort", port, sizeof port);
    if ((c->lfd = open_socket(host, port, 0)) < 0) {
      say(log, "api proxy: cannot listen on %s:%s", host, port);
      pthread_mutex_lock(&mu);
      c->running = 0;
      pthread_mutex_unlock(&mu);
      return -1;
    }
  }
  first_remote(config, remote, sizeof remote);
  say(log, "stand-in client for mode %lld started (log level %s, remote %s); %s", mode,
      logLevel ? logLevel : "-", remote[0] ? remote : "none",
      mode == 1 ? "HTTP requests are forwarded to the host each one names" : "no traffic is proxied");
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
