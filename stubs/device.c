/* Plain stand-in for the device, built as ctrl-jni and scanner-jni. The module keeps in memory
   the image, char buffers 1 and 2 (any number but 2 is 1) and 1000 pages. A template is the mean
   of each 144 pixels. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#define W 256
#define H 288
#define T 512
#define F(c, n) JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_##c##_##n
#define S(n) JNIEXPORT jstring JNICALL Java_com_Evtator_iDR410SDK_Ctrl_##n
#define BUF(n) buf[(n) == 2]
#define A JNIEnv *e, jobject o
typedef unsigned char u8;
static u8 img[W * H], buf[2][T], lib[1000][T], used[1000];

static FILE *dev(const char *name, const char *mode) {
	char p[4096];
	snprintf(p, sizeof p, "%s/%s", getenv("DEVICE_DIR"), name);
	return fopen(p, mode);
}
static jint power(const char *v) {
	FILE *f = dev("power", "w");
	return !f || (fputs(v, f) < 0) | (fclose(f) != 0);
}
static jstring text(JNIEnv *e, const char *name) {
	char s[4096];
	FILE *f = dev(name, "r");
	if (!f) return NULL;
	s[fread(s, 1, sizeof s - 1, f)] = 0;
	fclose(f);
	return (*e)->NewStringUTF(e, s);
}
F(Ctrl, PowerOnScanner)(A) { return power("1\n"); }
F(Ctrl, PowerOffScanner)(A) { return power("0\n"); }
S(getTouchScreenVersion)(A) { return text(e, "touch_version"); }
S(getGPUErrorCount)(A) { return text(e, "gpu_errors"); }
F(Ctrl, getDeviceModel)(A) {
	int m = -1;
	FILE *f = dev("model", "r");
	if (f && fscanf(f, "%d", &m) + fclose(f) != 1) m = -1;
	return m;
}

static int score(u8 *a, u8 *b) {
	int s = 0;
	for (int i = 0; i < T; i++) s += a[i] == b[i];
	return s;
}
static int same(u8 *a, u8 *b) { return score(a, b) >= T / 2; }
static jint put(JNIEnv *e, jbyteArray out, int v) {
	jbyte p[4] = {v, v >> 8, v >> 16, v >> 24};
	(*e)->SetByteArrayRegion(e, out, 0, 4, p);
	return 0;
}
F(Scanner, OpenDevice)(A) { return 0; }
F(Scanner, CloseDevice)(A) { return 0; }
F(Scanner, VerifyPassword)(A, jbyteArray pw) {
	jbyte p[4] = {1};
	if ((*e)->GetArrayLength(e, pw) == 4) (*e)->GetByteArrayRegion(e, pw, 0, 4, p);
	return (p[0] | p[1] | p[2] | p[3]) != 0;
}
F(Scanner, GetImage)(A) {
	FILE *f = dev("finger", "rb");
	return !f || fread(img, 1, W * H, f) + fclose(f) != W * H;
}
F(Scanner, UpImage)(A, jbyteArray out) {
	(*e)->SetByteArrayRegion(e, out, 0, W * H, (jbyte *)img);
	return 0;
}
F(Scanner, ImgData2BMP)(A, jbyteArray raw, jbyteArray out) {
	static int h[] = {1078 + W * H, 0, 1078, 40, W, H, 1 | 8 << 16};
	static jbyte b[1078 + W * H] = "BM";
	memcpy(b + 2, h, sizeof h);
	for (int i = 0; i < 256; i++) memset(b + 54 + 4 * i, i, 3);
	for (int y = 0; y < H; y++) (*e)->GetByteArrayRegion(e, raw, (H - 1 - y) * W, W, b + 1078 + y * W);
	(*e)->SetByteArrayRegion(e, out, 0, sizeof b, b);
	return 0;
}
F(Scanner, GenChar)(A, jint n) {
	int s[T] = {0};
	for (int i = 0; i < W * H; i++) s[i / 144] += img[i];
	for (int i = 0; i < T; i++) BUF(n)[i] = s[i] / 144;
	return 0;
}
F(Scanner, UpChar)(A, jint n, jbyteArray a, jint len) {
	(*e)->SetByteArrayRegion(e, a, 0, len < T ? len : T, (jbyte *)BUF(n));
	return 0;
}
F(Scanner, DownChar)(A, jint n, jbyteArray a, jint len) {
	(*e)->GetByteArrayRegion(e, a, 0, len < T ? len : T, (jbyte *)BUF(n));
	return 0;
}
F(Scanner, Match)(A, jbyteArray out) { return put(e, out, score(buf[0], buf[1])); }
F(Scanner, RegModule)(A) { return !same(buf[0], buf[1]); }
F(Scanner, StoreChar)(A, jint n, jint page) {
	if (page < 0 || page >= 1000) return 1;
	memcpy(lib[page], BUF(n), T);
	used[page] = 1;
	return 0;
}
F(Scanner, Search)(A, jint n, jint start, jint num, jbyteArray out) {
	for (int p = start; p >= 0 && p < start + num && p < 1000; p++)
		if (used[p] && same(BUF(n), lib[p])) return put(e, out, p);
	return 9;
}
F(Scanner, DeleteChar)(A, jint start, jint num) {
	if (start < 0 || num < 0 || start + num > 1000) return 1;
	memset(used + start, 0, num);
	return 0;
}
F(Scanner, Empty)(A) {
	memset(used, 0, 1000);
	return 0;
}
