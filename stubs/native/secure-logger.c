/* Stand-in for libsecure-logger, the native side of me.seed4.logencryption.jni (EncryptionJNI).
 * It is NOT the real log encryption and holds no master key. The scheme, in plain form:
 *   init(seed):  fold the seed into 32 bytes, S = ChaCha20 block (key = folded seed, nonce 0, block 0);
 *                session key = S[0..31], key id = hex of S[32..39];
 *                "encrypted session key" = session key XOR ChaCha20(WRAP_KEY below, nonce 0), where
 *                WRAP_KEY is a public constant, so anyone can unwrap it.
 *   encrypt(t):  8-byte message number n (big endian) || UTF-8(t) XOR ChaCha20(session key, nonce n).
 * UCharVector is a growable byte vector with the std::vector semantics of the SWIG binding. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { uint8_t *d; int size, cap; } vec;
typedef struct { char *keyId; vec key; } init_result;
typedef struct { uint8_t key[32]; int ready; uint64_t n; } wrapper;

static const uint8_t WRAP_KEY[32] = "stand-in wrap key, not a secret";

#define ROTL(a, b) (((a) << (b)) | ((a) >> (32 - (b))))
#define QR(a, b, c, d) (a += b, d ^= a, d = ROTL(d, 16), c += d, b ^= c, b = ROTL(b, 12), \
                        a += b, d ^= a, d = ROTL(d, 8), c += d, b ^= c, b = ROTL(b, 7))

static void chacha_block(const uint8_t key[32], uint64_t nonce, uint32_t ctr, uint8_t out[64]) {
  uint32_t in[16] = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574}, x[16];
  for (int i = 0; i < 8; i++)
    in[4 + i] = key[4 * i] | key[4 * i + 1] << 8 | key[4 * i + 2] << 16 | (uint32_t)key[4 * i + 3] << 24;
  in[12] = ctr; in[13] = 0; in[14] = (uint32_t)nonce; in[15] = (uint32_t)(nonce >> 32);
  memcpy(x, in, sizeof x);
  for (int i = 0; i < 10; i++) {
    QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]); QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
    QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]); QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
  }
  for (int i = 0; i < 16; i++) {
    uint32_t v = x[i] + in[i];
    out[4 * i] = v; out[4 * i + 1] = v >> 8; out[4 * i + 2] = v >> 16; out[4 * i + 3] = v >> 24;
  }
}

static void chacha_xor(const uint8_t key[32], uint64_t nonce, uint8_t *buf, int n) {
  uint8_t ks[64];
  for (int i = 0; i < n; i++) {
    if (i % 64 == 0) chacha_block(key, nonce, i / 64, ks);
    buf[i] ^= ks[i % 64];
  }
}

static void reserve(vec *v, int n) {
  if (n > v->cap) { v->d = realloc(v->d, n); v->cap = n; }
}

static void push(vec *v, uint8_t b) {
  if (v->size == v->cap) reserve(v, v->cap ? 2 * v->cap : 16);
  v->d[v->size++] = b;
}

static void copy_vec(vec *to, const vec *from) {
  to->size = 0;
  reserve(to, from->size);
  if (from->size) memcpy(to->d, from->d, from->size);
  to->size = from->size;
}

static int fail(JNIEnv *env, const char *cls, const char *msg) {
  (*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
  return 0;
}

static int in_range(JNIEnv *env, jint i, jint limit) {
  return (i >= 0 && i < limit) || fail(env, "java/lang/IndexOutOfBoundsException", "vector index out of range");
}

#define P(type, p) ((type *)(intptr_t)(p))
#define FN(ret, name) JNIEXPORT ret JNICALL Java_me_seed4_logencryption_jni_EncryptionJNI_##name
#define ARGS JNIEnv *env, jclass cls

/* InitResult */
FN(jlong, new_1InitResult)(ARGS) { return (intptr_t)calloc(1, sizeof(init_result)); }

FN(void, InitResult_1keyId_1set)(ARGS, jlong p, jobject o, jstring s) {
  if (!s) { fail(env, "java/lang/NullPointerException", "null string"); return; }
  const char *c = (*env)->GetStringUTFChars(env, s, NULL);
  free(P(init_result, p)->keyId);
  P(init_result, p)->keyId = strdup(c);
  (*env)->ReleaseStringUTFChars(env, s, c);
}

FN(jstring, InitResult_1keyId_1get)(ARGS, jlong p, jobject o) {
  const char *id = P(init_result, p)->keyId;
  return (*env)->NewStringUTF(env, id ? id : "");
}

FN(void, InitResult_1encryptedSessionKey_1set)(ARGS, jlong p, jobject o, jlong v, jobject vo) {
  if (v) copy_vec(&P(init_result, p)->key, P(vec, v));
}

FN(jlong, InitResult_1encryptedSessionKey_1get)(ARGS, jlong p, jobject o) {
  return (intptr_t)&P(init_result, p)->key;
}

FN(void, delete_1InitResult)(ARGS, jlong p) {
  if (!p) return;
  free(P(init_result, p)->keyId);
  free(P(init_result, p)->key.d);
  free(P(init_result, p));
}

/* EncryptionWrapper */
FN(jlong, new_1EncryptionWrapper)(ARGS) { return (intptr_t)calloc(1, sizeof(wrapper)); }

FN(jlong, EncryptionWrapper_1init)(ARGS, jlong p, jobject o, jlong seedp, jobject seedo) {
  if (!seedp) { fail(env, "java/lang/NullPointerException", "std::vector< unsigned char > const & is null"); return 0; }
  wrapper *w = P(wrapper, p);
  vec *seed = P(vec, seedp);
  uint8_t folded[32] = {0}, block[64];
  for (int i = 0; i < seed->size; i++) folded[i % 32] ^= seed->d[i];
  chacha_block(folded, 0, 0, block);
  memcpy(w->key, block, 32);
  w->ready = 1;
  w->n = 0;

  init_result *r = calloc(1, sizeof(init_result));
  r->keyId = malloc(17);
  for (int i = 0; i < 8; i++) {
    r->keyId[2 * i] = "0123456789abcdef"[block[32 + i] >> 4];
    r->keyId[2 * i + 1] = "0123456789abcdef"[block[32 + i] & 15];
  }
  r->keyId[16] = 0;
  for (int i = 0; i < 32; i++) push(&r->key, w->key[i]);
  chacha_xor(WRAP_KEY, 0, r->key.d, 32);
  return (intptr_t)r;
}

/* Before init() there is no session key, and the result is empty. */
FN(jlong, EncryptionWrapper_1encrypt)(ARGS, jlong p, jobject o, jstring text) {
  wrapper *w = P(wrapper, p);
  vec *out = calloc(1, sizeof(vec));
  if (!w->ready || !text) return (intptr_t)out;
  jclass str = (*env)->GetObjectClass(env, text);
  jmethodID getBytes = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
  jbyteArray bytes = (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
  if ((*env)->ExceptionCheck(env)) return (intptr_t)out;
  int len = (*env)->GetArrayLength(env, bytes);
  uint64_t n = w->n++;
  reserve(out, 8 + len);
  for (int i = 7; i >= 0; i--) push(out, (uint8_t)(n >> (8 * i)));
  (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *)out->d + 8);
  out->size = 8 + len;
  chacha_xor(w->key, n, out->d + 8, len);
  return (intptr_t)out;
}

FN(void, delete_1EncryptionWrapper)(ARGS, jlong p) { free(P(wrapper, p)); }

/* UCharVector */
FN(jlong, new_1UCharVector_1_1SWIG_10)(ARGS) { return (intptr_t)calloc(1, sizeof(vec)); }

FN(jlong, new_1UCharVector_1_1SWIG_11)(ARGS, jlong other, jobject oo) {
  if (!other) { fail(env, "java/lang/NullPointerException", "std::vector< unsigned char > const & is null"); return 0; }
  vec *v = calloc(1, sizeof(vec));
  copy_vec(v, P(vec, other));
  return (intptr_t)v;
}

FN(jlong, new_1UCharVector_1_1SWIG_12)(ARGS, jint count, jshort value) {
  if (count < 0) { fail(env, "java/lang/IndexOutOfBoundsException", "vector count must be positive"); return 0; }
  vec *v = calloc(1, sizeof(vec));
  reserve(v, count);
  memset(v->d, (uint8_t)value, count);
  v->size = count;
  return (intptr_t)v;
}

FN(jboolean, UCharVector_1isEmpty)(ARGS, jlong p, jobject o) { return P(vec, p)->size == 0; }

FN(void, UCharVector_1clear)(ARGS, jlong p, jobject o) { P(vec, p)->size = 0; }

FN(jint, UCharVector_1doCapacity)(ARGS, jlong p, jobject o) { return P(vec, p)->cap; }

FN(void, UCharVector_1doReserve)(ARGS, jlong p, jobject o, jint n) {
  if (n < 0) fail(env, "java/lang/IndexOutOfBoundsException", "vector reserve size must be positive");
  else reserve(P(vec, p), n);
}

FN(jint, UCharVector_1doSize)(ARGS, jlong p, jobject o) { return P(vec, p)->size; }

FN(void, UCharVector_1doAdd_1_1SWIG_10)(ARGS, jlong p, jobject o, jshort x) { push(P(vec, p), (uint8_t)x); }

FN(void, UCharVector_1doAdd_1_1SWIG_11)(ARGS, jlong p, jobject o, jint i, jshort x) {
  vec *v = P(vec, p);
  if (!in_range(env, i, v->size + 1)) return;
  push(v, 0);
  memmove(v->d + i + 1, v->d + i, v->size - 1 - i);
  v->d[i] = (uint8_t)x;
}

FN(jshort, UCharVector_1doRemove)(ARGS, jlong p, jobject o, jint i) {
  vec *v = P(vec, p);
  if (!in_range(env, i, v->size)) return 0;
  jshort old = v->d[i];
  memmove(v->d + i, v->d + i + 1, --v->size - i);
  return old;
}

FN(jshort, UCharVector_1doGet)(ARGS, jlong p, jobject o, jint i) {
  vec *v = P(vec, p);
  return in_range(env, i, v->size) ? v->d[i] : 0;
}

FN(jshort, UCharVector_1doSet)(ARGS, jlong p, jobject o, jint i, jshort x) {
  vec *v = P(vec, p);
  if (!in_range(env, i, v->size)) return 0;
  jshort old = v->d[i];
  v->d[i] = (uint8_t)x;
  return old;
}

FN(void, UCharVector_1doRemoveRange)(ARGS, jlong p, jobject o, jint from, jint to) {
  vec *v = P(vec, p);
  if (from < 0 || to > v->size || from > to) { fail(env, "java/lang/IndexOutOfBoundsException", "vector index out of range"); return; }
  memmove(v->d + from, v->d + to, v->size - to);
  v->size -= to - from;
}

FN(void, delete_1UCharVector)(ARGS, jlong p) {
  if (!p) return;
  free(P(vec, p)->d);
  free(P(vec, p));
}
