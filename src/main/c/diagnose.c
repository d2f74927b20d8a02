/*
 * libDiagnose: the driving diagnosis engine behind jp.co.telvara.diagnose.LibDiagnose.
 * One 200 ms sample is ingested per pair of DataRevision calls; events are answered by
 * PeriodicalEventChk, manoeuvres are kept by PeriodicalDiagnoseAna, EndDiagnoseAna writes the
 * drive's .dbd files and idiagnoseOut scores them against the safe and dangerous references.
 * State is process-wide. Data files are text, one key=value a line, '#' starts a comment.
 */
#include <jni.h>
#include <dirent.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FN(name) JNICALL Java_jp_co_telvara_diagnose_LibDiagnose_##name
#define SPS 5			/* samples per second */
#define DT (1.0 / SPS)
#define GRAV 9.80665
#define RAD (3.14159265358979 / 180)
#define RING 64			/* deceleration history in samples, enough for STOP_S */
#define PATHLEN 4096

enum { ACC_G, BRAKE_G, BRAKE_ON_G, YAW_DPS, LAT_G, MIN_KMH, HOLD_SAMPLES, REPORT_MS, REFRACTORY_S, STOP_S,
	TURN_ON_DPS, CROSS_DEG, CROSS_KMH, N_INI };
static const char *ini_keys[N_INI] = { "ACC_G", "BRAKE_G", "BRAKE_ON_G", "YAW_DPS", "LAT_G", "MIN_KMH",
	"HOLD_SAMPLES", "REPORT_MS", "REFRACTORY_S", "STOP_S", "TURN_ON_DPS", "CROSS_DEG", "CROSS_KMH" };

enum { BRAKE, STOP, HANDLE, CROSS, SMOOTH, N_CAT };
static const char *cat_name[N_CAT] = { "brake", "stop", "handle", "cross", "smooth" };
static const char *cat_label[N_CAT] = { "10Brake", "20Stop", "30Handle", "40Cross", "50Smooth" };
static const char *cat_keys[N_CAT][3] = { { "count", "power", "rate" }, { "count", "power", "timing" },
	{ "count", "size", "rate" }, { "count", "power", "speed" }, { "count", "gx", "rr" } };
static const char *cence_keys[7] = { "samples", "moving_s", "distance_m", "ev1", "ev2", "ev3", "ev4" };
static const char *config_keys[5] = { "min_samples", "min_moving_s", "min_distance_m", "score_min", "score_max" };
static const char *total_keys[1] = { "total" };
static const char *outputs[13] = { "brake.dbd", "cence.dbd", "handle.dbd", "smooth.dbd", "stop.dbd", "cross.dbd",
	"point.csv", "point_safetyrec.csv", "brake.csv", "handle.csv", "smooth.csv", "stop.csv", "cross.csv" };

struct row { double t, lat, lon, kmh, m1, m2; };	/* where a manoeuvre began and its two measures */
struct phase { int on; struct row at; double peak1, peak2, head; };
struct cat { int n, cap; struct row *r; double sum1, sum2; };		/* one category's manoeuvres */

static struct {
	int started, itype, last_count, n, fix_n, hold[4], pend, onset, last_onset;
	double ini[N_INI], fix[4], compass, gx, gy, yaw;
	struct row s;				/* latest sample */
	char folder[PATHLEN];
	struct {				/* accumulators */
		struct cat cat[N_CAT];
		struct phase brake, turn;
		double ring[RING], prev_gx, prev_yaw, moving_s, distance, ev[4];
	} a;
} st;

static void clear_ana(void)
{
	int c;

	for (c = 0; c < N_CAT; c++)
		free(st.a.cat[c].r);
	memset(&st.a, 0, sizeof st.a);
}

static void utf(JNIEnv *e, jcharArray a, char *out)
{
	jchar *c = (*e)->GetCharArrayElements(e, a, NULL);
	jstring s = (*e)->NewString(e, c, (*e)->GetArrayLength(e, a));
	const char *u = (*e)->GetStringUTFChars(e, s, NULL);

	snprintf(out, PATHLEN, "%s", u);
	(*e)->ReleaseStringUTFChars(e, s, u);
	(*e)->ReleaseCharArrayElements(e, a, c, JNI_ABORT);
	(*e)->DeleteLocalRef(e, s);
}

static char *join(const char *dir, const char *name, const char *ext)
{
	static char p[PATHLEN + 64];

	snprintf(p, sizeof p, "%s/%s%s", dir, name, ext);
	return p;
}

/* Reads the n keys from a key=value file: 0, or -1 when the file or a key is missing or not a number. */
static int read_kv(const char *path, const char **keys, int n, double *v)
{
	char line[256], key[64];
	double x;
	int i, found = 0;
	FILE *f = fopen(path, "r");

	if (!f)
		return -1;
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "#")] = 0;
		if (sscanf(line, " %63[^= \t] = %lf", key, &x) == 2)
			for (i = 0; i < n; i++)
				if (!strcmp(key, keys[i])) {
					v[i] = x;
					found |= 1 << i;
				}
	}
	fclose(f);
	return found == (1 << n) - 1 ? 0 : -1;
}

static int write_kv(const char *path, const char **keys, int n, const double *v)
{
	int i;
	FILE *f = fopen(path, "w");

	if (!f)
		return -1;
	for (i = 0; i < n; i++)
		fprintf(f, "%s=%.10g\n", keys[i], v[i]);
	return fclose(f);
}

static void add(int c, struct row r, double m1, double m2)
{
	struct cat *k = &st.a.cat[c];

	if (k->n == k->cap)
		k->r = realloc(k->r, (k->cap = k->cap ? 2 * k->cap : 64) * sizeof *k->r);
	r.m1 = m1;
	r.m2 = m2;
	k->r[k->n++] = r;
	k->sum1 += c == SMOOTH ? m1 * m1 : m1;	/* smooth measures are RMS */
	k->sum2 += c == SMOOTH ? m2 * m2 : m2;
}

/* Opens or extends a manoeuvre while on holds; answers 1 when an open one has just ended. */
static int track(struct phase *p, int on, double v1, double v2)
{
	if (!on)
		return p->on;
	if (!p->on) {
		memset(p, 0, sizeof *p);
		p->on = 1;
		p->at = st.s;
	}
	p->peak1 = fmax(p->peak1, v1);
	p->peak2 = fmax(p->peak2, v2);
	p->head += st.yaw * DT;
	return 0;
}

static void close_brake(void)
{
	int now = st.n - 1, w = lround(st.ini[STOP_S] * SPS), j;
	double sum = 0, *ring = st.a.ring;

	add(BRAKE, st.a.brake.at, st.a.brake.peak1, st.a.brake.peak1 >= st.ini[BRAKE_G]);
	if (st.s.kmh < 1) {
		w = w < 1 ? 1 : w > RING ? RING : w > now + 1 ? now + 1 : w;
		for (j = 0; j < w; j++)
			sum += ring[(now - j) % RING];
		add(STOP, st.a.brake.at, sum / w, now >= SPS ? fabs(ring[now % RING] - ring[(now - SPS) % RING]) : 0);
	}
	st.a.brake.on = 0;
}

static void close_turn(void)
{
	struct phase *p = &st.a.turn;

	add(HANDLE, p->at, p->peak1, p->peak2);
	if (fabs(p->head) >= st.ini[CROSS_DEG] && p->at.kmh < st.ini[CROSS_KMH])
		add(CROSS, p->at, p->peak1, p->at.kmh);
	p->on = 0;
}

JNIEXPORT jshort FN(StartEventChk)(JNIEnv *e, jobject o, jcharArray folder, jcharArray ini)
{
	char dir[PATHLEN], ini_dir[PATHLEN];
	int i;

	utf(e, folder, dir);
	utf(e, ini, ini_dir);
	clear_ana();
	memset(&st, 0, sizeof st);
	st.last_count = -1;
	st.last_onset = -1000000;
	for (i = 0; i < 13; i++)
		unlink(join(dir, outputs[i], ""));
	st.started = !read_kv(join(ini_dir, "SR.INI", ""), ini_keys, N_INI, st.ini);
	return st.started ? 0 : -1;
}

JNIEXPORT jshort FN(StartDiagnoseAna)(JNIEnv *e, jobject o, jcharArray folder, jcharArray ini)
{
	utf(e, folder, st.folder);
	clear_ana();
	st.started = st.started && !access(st.folder, W_OK);
	return st.started ? 0 : -1;
}

JNIEXPORT void FN(DataRevisionInitial)(JNIEnv *e, jobject o, jint nRValid, jint nDirctionValid, jint itype)
{
	st.itype = itype;
}

/* The first call of a pair only remembers count; the second (same count) ingests the sample and answers 1. */
JNIEXPORT jint FN(DataRevision)(JNIEnv *e, jobject o, jdouble lat, jdouble lon, jdouble alt, jdouble precP,
	jdouble precV, jdouble dist, jdouble kmh, jdouble dir, jdouble accX, jdouble accY, jdouble accZ,
	jdouble compass, jshort sAccx, jshort sAccy, jshort sAccz, jshort sRateR, jlong lLat, jlong lLon,
	jshort sSpeed, jint count)
{
	double fix[4] = { lat, lon, dist, kmh };

	if (!st.started || count != st.last_count) {
		st.last_count = count;
		return 0;
	}
	st.last_count = -1;
	st.yaw = st.n ? remainder(compass - st.compass, 360) * SPS : 0;
	st.compass = compass;
	if (!st.n || memcmp(fix, st.fix, sizeof fix)) {	/* a new GPS fix */
		st.a.distance += dist;
		if (st.itype != 2)
			st.gx = st.n ? (kmh - st.fix[3]) / 3.6 / ((st.n - st.fix_n) * DT) / GRAV : 0;
		memcpy(st.fix, fix, sizeof fix);
		st.fix_n = st.n;
	}
	if (st.itype == 2) {
		st.gx = sAccx / 10000.0;
		st.gy = sAccy / 10000.0;
	} else
		st.gy = kmh / 3.6 * st.yaw * RAD / GRAV;
	st.s = (struct row){ st.n * DT, lat, lon, kmh };
	if (kmh >= 1)
		st.a.moving_s += DT;
	st.n++;
	return 1;
}

JNIEXPORT jshort FN(PeriodicalEventChk)(JNIEnv *e, jobject o, jshort sAccx, jshort sAccy, jshort sAccz,
	jshort sRateR, jlong lLat, jlong lLon, jshort sSpeed)
{
	double *k = st.ini;
	int i, code, now = st.n - 1, fast = st.s.kmh >= k[MIN_KMH];
	int cond[4] = { st.gx >= k[ACC_G], st.gx <= -k[BRAKE_G], fast && fabs(st.yaw) >= k[YAW_DPS],
		fast && fabs(st.gy) >= k[LAT_G] };

	if (!st.started || now < 0)
		return 0;
	for (i = 0; i < 4; i++) {
		st.hold[i] = cond[i] ? st.hold[i] + 1 : 0;
		if (st.hold[i] == lround(k[HOLD_SAMPLES]) && !st.pend
		    && now + 1 - st.hold[i] - st.last_onset >= lround(k[REFRACTORY_S] * SPS)) {
			st.pend = i + 1;
			st.onset = st.last_onset = now + 1 - st.hold[i];
		}
	}
	if (!st.pend || now - st.onset < lround(k[REPORT_MS] * SPS / 1000))
		return 0;
	code = st.pend;
	st.pend = 0;
	st.a.ev[code - 1]++;
	return code;
}

JNIEXPORT jshort FN(PeriodicalDiagnoseAna)(JNIEnv *e, jobject o, jshort sAccx, jshort sAccy, jshort sAccz,
	jshort sRateR, jlong lLat, jlong lLon, jshort sSpeed)
{
	int now = st.n - 1;

	if (!st.started || now < 0)
		return 0;
	st.a.ring[now % RING] = -st.gx;
	if (track(&st.a.brake, st.gx < -st.ini[BRAKE_ON_G], -st.gx, 0))
		close_brake();
	if (track(&st.a.turn, fabs(st.yaw) > st.ini[TURN_ON_DPS], fabs(st.gy), fabs(st.yaw)))
		close_turn();
	if (st.s.kmh >= 1 && now > 0)
		add(SMOOTH, st.s, fabs(st.gx - st.a.prev_gx) * SPS, fabs(st.yaw - st.a.prev_yaw) * SPS);
	st.a.prev_gx = st.gx;
	st.a.prev_yaw = st.yaw;
	return 0;
}

JNIEXPORT jshort FN(EndEventChk)(JNIEnv *e, jobject o)
{
	st.pend = 0;
	return 0;
}

JNIEXPORT jshort FN(EndDiagnoseAna)(JNIEnv *e, jobject o)
{
	int c, r = 0;

	if (!st.started || !st.n)
		return -1;
	if (st.a.brake.on)
		close_brake();
	if (st.a.turn.on)
		close_turn();
	for (c = 0; c < N_CAT; c++) {
		double n = st.a.cat[c].n, v[3] = { n, n ? st.a.cat[c].sum1 / n : 0, n ? st.a.cat[c].sum2 / n : 0 };

		if (c == SMOOTH) {
			v[1] = sqrt(v[1]);
			v[2] = sqrt(v[2]);
		}
		r |= write_kv(join(st.folder, cat_name[c], ".dbd"), cat_keys[c], 3, v);
	}
	double t[7] = { st.n, st.a.moving_s, st.a.distance, st.a.ev[0], st.a.ev[1], st.a.ev[2], st.a.ev[3] };
	r |= write_kv(join(st.folder, "cence", ".dbd"), cence_keys, 7, t);
	return r ? -1 : 0;
}

static int write_text(const char *path, const char *text)
{
	FILE *f = fopen(path, "w");

	if (!f)
		return -1;
	fputs(text, f);
	return fclose(f);
}

static int write_csvs(const char *dir, double m[3][N_CAT][3], const double *cfg)
{
	char text[256];
	int c, i, len = 0, r = 0;

	for (c = 0; c < N_CAT; c++) {
		int sub[2], score = 0, kind = 0;

		for (i = 0; i < 2; i++) {
			double v = m[0][c][i + 1], s = m[1][c][i + 1], d = m[2][c][i + 1];

			sub[i] = lround(cfg[3] + (cfg[4] - cfg[3]) * fmin(fmax((d - v) / (d - s), 0), 1));
		}
		if (m[0][c][0] > 0) {
			score = sub[0] < sub[1] ? sub[0] : sub[1];
			kind = (c + 1) * 10 + (sub[0] <= sub[1] ? 1 : 2);
		}
		len += snprintf(text + len, sizeof text - len, "%s,%d,%d\n", cat_label[c], score, kind);
	}
	snprintf(text + len, sizeof text - len, "Ver,3\n");
	r |= write_text(join(dir, "point_safetyrec", ".csv"), text);
	r |= write_text(join(dir, "point", ".csv"), text);
	for (c = 0; c < N_CAT; c++) {
		FILE *f = fopen(join(dir, cat_name[c], ".csv"), "w");

		if (!f)
			return -1;
		fprintf(f, "elapsed_s,latitude,longitude,speed_kmh,%s,%s\n", cat_keys[c][1], cat_keys[c][2]);
		for (i = 0; i < st.a.cat[c].n; i++) {
			struct row *w = &st.a.cat[c].r[i];

			fprintf(f, "%.1f,%.6f,%.6f,%.1f,%.4f,%.4f\n", w->t, w->lat, w->lon, w->kmh, w->m1, w->m2);
		}
		r |= fclose(f);
	}
	return r;
}

/* Folder 0 is the drive, 1 the safe and 2 the dangerous references. 0, or 0xFFFF with no CSV left. */
JNIEXPORT jchar FN(idiagnoseOut)(JNIEnv *e, jobject o, jcharArray folder, jcharArray safety, jcharArray danger)
{
	char dir[3][PATHLEN];
	double m[3][N_CAT][3], cence[3][7], cfg[3][5], total[3];
	int x, c, i, ok = 1;

	utf(e, folder, dir[0]);
	utf(e, safety, dir[1]);
	utf(e, danger, dir[2]);
	for (x = 0; x < 3; x++) {
		for (c = 0; c < N_CAT; c++)
			ok &= !read_kv(join(dir[x], cat_name[c], ".dbd"), cat_keys[c], 3, m[x][c]);
		ok &= !read_kv(join(dir[x], "cence", ".dbd"), cence_keys, 7, cence[x]);
		if (x) {
			ok &= !read_kv(join(dir[x], "config", ".dbd"), config_keys, 5, cfg[x]);
			ok &= !read_kv(join(dir[x], "total", ".dbd"), total_keys, 1, &total[x]);
		}
	}
	for (c = 0; ok && c < N_CAT; c++)
		ok = m[1][c][1] != m[2][c][1] && m[1][c][2] != m[2][c][2];
	if (!ok || cence[0][0] < cfg[1][0] || cence[0][1] < cfg[1][1] || cence[0][2] < cfg[1][2]
	    || write_csvs(dir[0], m, cfg[1])) {
		for (i = 6; i < 13; i++)
			unlink(join(dir[0], outputs[i], ""));
		return 0xFFFF;
	}
	return 0;
}

/* Battery temperature in 0.1 degC from the power supply class, else 0. */
JNIEXPORT jint FN(misc_1info_1power)(JNIEnv *e, jobject o)
{
	DIR *d = opendir("/sys/class/power_supply");
	struct dirent *x;
	char type[16];
	int t = 0, found = 0, battery;
	FILE *f;

	while (d && !found && (x = readdir(d))) {
		if (x->d_name[0] == '.' || !(f = fopen(join("/sys/class/power_supply", x->d_name, "/type"), "r")))
			continue;
		battery = fscanf(f, "%15s", type) == 1 && !strcmp(type, "Battery");
		fclose(f);
		if (battery && (f = fopen(join("/sys/class/power_supply", x->d_name, "/temp"), "r"))) {
			found = fscanf(f, "%d", &t) == 1;
			fclose(f);
		}
	}
	if (d)
		closedir(d);
	return found ? t : 0;
}
