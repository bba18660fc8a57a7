/*
 * Jellyscorepp.c - stand-in for libJellyscorepp, the native score engine (renderer, MIDI player,
 * chord parser) this project cannot ship. Plain C/JNI: nothing is drawn or heard. It answers the
 * native methods of ui/score/JniScoreManager, ui/score/JniChordsManager,
 * ui/activity/DicoChordsActivity and utils/EventTimer and makes the callbacks the Java waits for:
 * - one state per JniScoreManager.instanceId (setAssetManager .. destroy); unknown ids do nothing;
 * - layout: lines of measures from the track data and the view width, zoom and track count;
 * - startNativePlayer plays on its (worker) thread in 20 ms steps until paused, ended or destroyed;
 * - callbacks that post to the bus on the calling thread run on the main thread through the
 *   instance's EventTimer (scheduleTask(0) -> onTimeout(instanceId));
 * - chords are voiced by a small search over 4-fret windows, guitar (EADGBE) or ukulele (GCEA).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SM(r, n) JNIEXPORT r JNICALL Java_com_calrevel_ui_score_JniScoreManager_##n
#define J(f, ...) (*e)->f(e, __VA_ARGS__)
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

enum { C_TICK, C_PROGRESS, C_STOP, C_PREPARED, C_TEMPO, C_COUNT, C_LOOPT, C_LOOP, C_CLEAR, C_HTICK,
	   C_HFIN, C_HERO, NCB };
static const char *CB[NCB][2] = { /* JniScoreManager methods the engine calls */
	{"highlightTick", "(FFFFI)V"}, {"onProgressUpdated", "(I)V"}, {"onPlayerStopCallback", "()V"},
	{"onNativePrepareFinish", "([I)V"}, {"onTempoInitialized", "(I)V"}, {"displayCountdown", "(II)V"},
	{"highlightLoopFromThread", "(FFII)V"}, {"highlightLoop", "(FFII)V"},
	{"clearHighlightSelectionJava", "()V"}, {"drawHeroTick", "(III)V"}, {"drawHeroFinished", "(I)V"},
	{"heroModeCallback", "([B)V"}};
enum { J_CLEAR = 1, J_LOOP = 2, J_HFIN = 4 }; /* jobs for the main thread */

typedef struct Inst {
	struct Inst *next;
	int id, refs, loaded, measures, beats, tempo0, tempo, playing, loop, countdown, hero;
	int nlines, *lineH, per, mw, margin, tickw, lastpc, a, b; /* layout (pixels); loop a..b (measures) */
	int jobs, jline, heard, hits, early, nbeats;
	double pos; /* in beats */
	jobject obj, timer;
	jmethodID cb[NCB], tsched, tempty;
} Inst;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static Inst *head; /* newest first */

static void chk(JNIEnv *e) { if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); } }

static jmethodID mid(JNIEnv *e, jclass c, const char *n, const char *sig)
{
	jmethodID m = c ? J(GetMethodID, c, n, sig) : NULL;
	if (!m) (*e)->ExceptionClear(e); /* an absent callback is skipped */
	return m;
}

static void cb(JNIEnv *e, Inst *s, int k, ...) /* float arguments go as double */
{
	va_list ap;
	if (!s->obj || !s->cb[k]) return;
	va_start(ap, k);
	J(CallVoidMethodV, s->obj, s->cb[k], ap);
	va_end(ap);
	chk(e);
}

static Inst *get(int id) /* takes a reference, given back by put */
{
	Inst *s;
	LOCK;
	for (s = head; s && s->id != id; s = s->next) {}
	if (s) s->refs++;
	UNLOCK;
	return s;
}

static void put(Inst *s) { if (s) { LOCK; s->refs--; pthread_cond_broadcast(&cv); UNLOCK; } }

static jbyteArray bytes(JNIEnv *e, const char *p, int n)
{
	jbyteArray a = J(NewByteArray, n);
	if (a) J(SetByteArrayRegion, a, 0, n, (const jbyte *)p);
	return a;
}

static void post(JNIEnv *e, Inst *s, int job) /* queue main-thread jobs, wake the EventTimer */
{
	LOCK;
	s->jobs = (s->jobs & ~(job & J_CLEAR ? J_LOOP : job & J_LOOP ? J_CLEAR : 0)) | job;
	UNLOCK;
	if (s->timer && s->tsched) { J(CallVoidMethod, s->timer, s->tsched, 0); chk(e); }
}

static void nap(int ms) { struct timespec t = {ms / 1000, ms % 1000 * 1000000L}; nanosleep(&t, NULL); }
static double now(void) { struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t); return t.tv_sec + t.tv_nsec / 1e9; }

/* caller holds the lock */
#define total(s) ((double)(s)->measures * (s)->beats)
static int mx(Inst *s, int m) { return s->margin + m % s->per * s->mw; } /* left x of a measure */
static int line_at(Inst *s, int y) { int i = 0; while (i < s->nlines - 1 && y >= s->lineH[i]) y -= s->lineH[i++]; return i; }
static void range(Inst *s, int *q) /* loop: start x, end x, start line, end line (1-based) */
{
	q[0] = mx(s, s->a), q[1] = mx(s, s->b) + s->mw, q[2] = s->a / s->per + 1, q[3] = s->b / s->per + 1;
}
static int col_at(Inst *s, int x) { int c = x < s->margin ? 0 : (x - s->margin) / s->mw; return c < s->per ? c : s->per - 1; }

/* cursor tick on its line (TickView left, top, width, height), progress in percent */
static void tick(JNIEnv *e, Inst *s, int force)
{
	int m, l, x, h, pc, np;
	double fr;
	LOCK;
	m = (int)(s->pos / s->beats), fr = s->pos / s->beats - m;
	if (m >= s->measures) m = s->measures - 1, fr = 1;
	l = m / s->per, x = mx(s, m) + (int)(fr * s->mw);
	h = l < s->nlines ? s->lineH[l] : 100;
	pc = (int)(100 * s->pos / total(s));
	np = force || pc != s->lastpc, s->lastpc = pc;
	UNLOCK;
	cb(e, s, C_TICK, (double)x, 0.0, (double)s->tickw, (double)h, l);
	if (np) cb(e, s, C_PROGRESS, pc);
}

/* ---- instance life */
SM(void, setAssetManager)(JNIEnv *e, jobject o, jobject am, jint id)
{
	Inst *s = get(id);
	jclass c, tc;
	jobject t;
	jfieldID f;
	int k;
	if (s || !(s = calloc(1, sizeof *s))) { put(s); return; }
	s->id = id, s->beats = 4, s->tempo0 = s->tempo = 120, s->measures = 16, s->a = s->b = -1;
	s->per = 4, s->mw = 150, s->margin = 16, s->tickw = 3, s->lastpc = -1;
	s->obj = J(NewGlobalRef, o), c = J(GetObjectClass, o);
	for (k = 0; k < NCB; k++) s->cb[k] = mid(e, c, CB[k][0], CB[k][1]);
	if ((tc = J(FindClass, "com/calrevel/utils/EventTimer"))) { /* its pointer is the id */
		jmethodID ct = mid(e, tc, "<init>", "()V"), sp = mid(e, tc, "setPointer", "(I)V");
		s->tsched = mid(e, tc, "scheduleTask", "(I)V"), s->tempty = mid(e, tc, "emptyQueue", "()V");
		if (ct && (t = J(NewObject, tc, ct))) {
			s->timer = J(NewGlobalRef, t);
			if (sp) J(CallVoidMethod, t, sp, id);
		}
		chk(e); /* release() clears this static flag for good; a new instance arms it again */
		if ((f = J(GetStaticFieldID, tc, "mStillRunning", "Z"))) J(SetStaticBooleanField, tc, f, JNI_TRUE);
	}
	chk(e);
	LOCK;
	s->next = head, head = s;
	UNLOCK;
}

SM(void, destroy)(JNIEnv *e, jobject o, jint id)
{
	Inst **pp, *s = NULL;
	struct timespec t;
	int rc = 0, ok;
	clock_gettime(CLOCK_REALTIME, &t);
	t.tv_sec += 3;
	LOCK;
	for (pp = &head; *pp; pp = &(*pp)->next)
		if ((*pp)->id == id) { s = *pp, *pp = s->next; break; }
	if (s) s->playing = 0; /* ends a running play loop */
	while (s && s->refs > 0 && rc == 0) rc = pthread_cond_timedwait(&cv, &mu, &t);
	ok = s && s->refs <= 0; /* else a call still runs on it: leak rather than free */
	UNLOCK;
	if (!ok) return;
	if (s->timer) {
		if (s->tempty) J(CallVoidMethod, s->timer, s->tempty);
		chk(e);
		J(DeleteGlobalRef, s->timer);
	}
	J(DeleteGlobalRef, s->obj);
	free(s->lineH);
	free(s);
}

#if defined(__aarch64__)
#define ABI "arm64-v8a"
#elif defined(__x86_64__)
#define ABI "x86_64"
#else
#define ABI "unknown"
#endif
SM(jstring, getAbi)(JNIEnv *e, jobject o) { return J(NewStringUTF, ABI); }

/* ---- score data and layout */
static void scan(const char *c, int *m, int *t, int *bt) /* MusicXML-like text */
{
	const char *p;
	int k = 0;
	for (p = c; (p = strstr(p, "<measure")); p += 8) k += p[8] == ' ' || p[8] == '>';
	if (!k) k = 4 + (int)(strlen(c) / 400); /* no measures marked: guess from the size */
	if ((k = k < 999 ? k : 999) > *m) *m = k;
	if (!*t && (p = strstr(c, "tempo=\""))) *t = atoi(p + 7);
	if (!*t && (p = strstr(c, "<per-minute>"))) *t = atoi(p + 12);
	if (!*bt && (p = strstr(c, "<beats>"))) *bt = atoi(p + 7);
}

SM(void, initScore)(JNIEnv *e, jobject o, jobjectArray data, jobjectArray paths, jintArray midis,
					jintArray vols, jdouble gain, jint id)
{
	Inst *s = get(id);
	jclass str = J(FindClass, "java/lang/String");
	int i, n = data ? J(GetArrayLength, data) : 0, m = 0, t = 0, bt = 0;
	const char *c;
	if (!s) return;
	for (i = 0; i < n; i++) {
		jobject js = J(GetObjectArrayElement, data, i);
		if (js && J(IsInstanceOf, js, str) && (c = J(GetStringUTFChars, js, NULL))) {
			scan(c, &m, &t, &bt);
			J(ReleaseStringUTFChars, js, c);
		}
		if (js) J(DeleteLocalRef, js);
	}
	chk(e);
	LOCK;
	s->measures = m > 0 ? m : 16;
	s->tempo0 = s->tempo = t >= 10 && t <= 400 ? t : 120;
	s->beats = bt > 0 && bt < 32 ? bt : 4;
	s->pos = 0, s->a = s->b = -1, s->loaded = 1;
	UNLOCK;
	put(s);
}

SM(void, parseFromNative)(JNIEnv *e, jobject o, jint id, jboolean ukulelize) /* the score's tempo */
{
	Inst *s = get(id);
	if (s) cb(e, s, C_TEMPO, s->tempo0);
	put(s);
}

SM(void, prepareDrawFromNative)(JNIEnv *e, jobject o, jint w, jfloat z, jint type, jintArray idx,
								jint pitch, jint id)
{
	Inst *s = get(id);
	int i, n, lh, *h, ntr = idx ? J(GetArrayLength, idx) : 0, u;
	jintArray r = NULL;
	if (!s) return;
	z = z > 0.1 ? z : 1, w = w > 0 ? w : 1080;
	LOCK;
	s->margin = (int)(16 * z), s->tickw = (int)(3 * z + 1), u = w - 2 * s->margin;
	s->per = u / (int)(150 * z) > 1 ? u / (int)(150 * z) : 1;
	s->mw = u / s->per > 1 ? u / s->per : 1;
	/* per track a staff and a tab (type 0) or one of them; the first line has title room */
	lh = (int)(30 * z) + (ntr > 1 ? ntr : 1) * (int)((type == 0 ? 110 : 70) * z);
	n = (s->measures + s->per - 1) / s->per;
	if ((h = realloc(s->lineH, n * sizeof *h))) {
		s->lineH = h, s->nlines = n;
		for (i = 0; i < n; i++) h[i] = lh + (i ? 0 : (int)(24 * z));
		if ((r = J(NewIntArray, n))) J(SetIntArrayRegion, r, 0, n, h);
	}
	UNLOCK;
	chk(e);
	if (r) { cb(e, s, C_PREPARED, r); J(DeleteLocalRef, r); }
	put(s);
}

/* ---- player */
SM(jint, startNativePlayer)(JNIEnv *e, jobject o, jint id)
{
	Inst *s = get(id);
	int i, cd, m, l, x, pl = -1, beat = -1, nb, hero, job;
	double end, t0, t1;
	char js[96];
	jbyteArray a;
	if (!s) return 0;
	LOCK;
	if ((i = s->playing)) s->playing = 0; /* the synchronous call pauses */
	else s->playing = 1, s->hits = s->early = s->nbeats = s->heard = 0;
	cd = s->countdown ? s->beats : 0;
	UNLOCK;
	if (i) { put(s); return 0; }
	for (i = cd; i > 0 && s->playing; i--) cb(e, s, C_COUNT, i, cd), nap(60000 / s->tempo); /* count-in */
	if (cd) cb(e, s, C_COUNT, 0, cd);
	tick(e, s, 1);
	for (t0 = now();; t0 = t1) {
		nap(20);
		t1 = now();
		LOCK;
		job = 0;
		s->pos += s->playing ? (t1 - t0) * s->tempo / 60.0 : 0;
		end = s->loop && s->a >= 0 ? (s->b + 1.0) * s->beats : total(s);
		if (s->playing && s->pos >= end) /* the end: stop, or repeat (and show again the range) */
			s->pos = s->loop && s->a >= 0 ? s->a * s->beats : 0, s->playing = s->loop, job = s->loop ? J_LOOP : 0;
		m = (int)(s->pos / s->beats), l = m / s->per, x = mx(s, m) + (int)((s->pos / s->beats - m) * s->mw);
		if ((nb = (int)s->pos) != beat) s->nbeats++, s->heard = 0;
		if ((hero = s->hero) && pl >= 0 && l != pl) job |= J_HFIN, s->jline = pl;
		i = s->playing;
		UNLOCK;
		if (!i) break;
		tick(e, s, 0);
		if (hero && nb != beat) cb(e, s, C_HTICK, l + 1, x, nb % s->beats);
		if (job) post(e, s, job);
		pl = l, beat = nb;
	}
	LOCK;
	if ((hero = s->hero && s->nbeats > 0)) { /* practice result, as PopupHeroCallback reads it */
		double acc = s->hits < s->nbeats ? (double)s->hits / s->nbeats : 1;
		double rea = s->hits ? (double)s->early / s->hits : 0;
		i = snprintf(js, sizeof js, "{\"accuracy\":%.2f,\"reactivity\":%.2f,\"total\":%.2f}", acc, rea, (acc + rea) / 2);
	}
	UNLOCK;
	if (hero && (a = bytes(e, js, i))) { cb(e, s, C_HERO, a); J(DeleteLocalRef, a); }
	chk(e);
	tick(e, s, 1);
	cb(e, s, C_STOP);
	put(s);
	return 0;
}

/* the main-thread half: runs the jobs queued by post() */
JNIEXPORT jint JNICALL Java_com_calrevel_utils_EventTimer_onTimeout(JNIEnv *e, jobject o, jint p)
{
	Inst *s = get(p);
	int j, l, q[4];
	if (!s) return 0;
	LOCK;
	j = s->jobs, s->jobs = 0, l = s->jline;
	if (s->a >= 0) range(s, q);
	else j &= ~J_LOOP;
	UNLOCK;
	if (j & J_CLEAR) cb(e, s, C_CLEAR);
	if (j & J_LOOP) cb(e, s, C_LOOP, (double)q[0], (double)q[1], q[2], q[3]);
	if (j & J_HFIN) cb(e, s, C_HFIN, l + 1);
	put(s);
	return j;
}

/* pos: beats; frac: pos is a fraction of the score; pos < 0: back to the loop start or 0 */
static void seek(JNIEnv *e, int id, double pos, int frac, int clear)
{
	Inst *s = get(id);
	if (!s) return;
	LOCK;
	s->pos = frac ? pos * total(s) : pos >= 0 ? pos : s->loop && s->a >= 0 ? s->a * s->beats : 0;
	s->pos = s->pos < total(s) ? s->pos : total(s);
	if (clear) s->a = s->b = -1;
	UNLOCK;
	if (clear) post(e, s, J_CLEAR);
	tick(e, s, 1);
	put(s);
}

SM(void, back)(JNIEnv *e, jobject o, jint id) { seek(e, id, -1, 0, 0); }
SM(void, onProgressViewTouch)(JNIEnv *e, jobject o, jint p, jint id) { seek(e, id, (p < 0 ? 0 : p > 100 ? 100 : p) / 100.0, 1, 0); }

SM(void, syncVideoToScore)(JNIEnv *e, jobject o, jfloat time, jint frame) /* the Java passes the id as frame */
{
	Inst *s = get(frame);
	double p = s ? time * s->tempo / 60.0 : 0;
	put(s);
	seek(e, frame, p > 0 ? p : 0, 0, 0);
}

/* a tap at x on a line (the Java passes the line as track): the cursor goes to the beat under it */
SM(void, tapOnScoreView)(JNIEnv *e, jobject o, jint x, jint y, jint line, jint id)
{
	Inst *s = get(id);
	int m, b = -1;
	if (s) {
		LOCK;
		m = (line < s->nlines ? line : s->nlines - 1) * s->per + col_at(s, x);
		m = m < s->measures ? m : s->measures - 1;
		b = (x - mx(s, m)) * s->beats / s->mw;
		b = m * s->beats + (b < 0 ? 0 : b < s->beats ? b : s->beats - 1);
		UNLOCK;
	}
	put(s);
	if (b >= 0) seek(e, id, b, 0, 0);
}

/* loop range from the drag cursors (x on the line at offset lo, y on the line at offset to);
 * returns the snapped start left * 16384 + end right */
SM(jint, setCursorPosition)(JNIEnv *e, jobject o, jint x, jint lo, jint y, jint to, jint id)
{
	Inst *s = get(id);
	int a, b, q[4];
	if (!s) return (x < 0 ? 0 : x & 16383) * 16384 + (y < 0 ? 0 : y & 16383);
	LOCK;
	a = line_at(s, lo) * s->per + col_at(s, x);
	b = line_at(s, to) * s->per + col_at(s, y - 1);
	a = a < s->measures ? a : s->measures - 1;
	b = b < s->measures ? b < a ? a : b : s->measures - 1;
	s->a = a, s->b = b;
	if (!s->playing) s->pos = (double)a * s->beats;
	range(s, q);
	UNLOCK;
	cb(e, s, C_LOOPT, (double)q[0], (double)q[1], q[2], q[3]);
	put(s);
	return (q[0] & 16383) * 16384 + (q[1] & 16383);
}

SM(void, clearHighlightSelection)(JNIEnv *e, jobject o, jint id)
{
	Inst *s = get(id);
	if (!s) return;
	LOCK;
	s->a = s->b = -1;
	UNLOCK;
	post(e, s, J_CLEAR);
	put(s);
}

/* ---- state getters and setters */
#define GETTER(r, n, ex) SM(r, n)(JNIEnv *e, jobject o, jint id) { Inst *s = get(id); r v = s && (ex); put(s); return v; }
GETTER(jint, checkPlayer, s->loaded)
GETTER(jboolean, isLoopEnabled, s->loop)
GETTER(jboolean, isPlayingNative, s->playing)

SM(jdouble, changeTempo)(JNIEnv *e, jobject o, jint t, jint id) /* new tempo / score tempo */
{
	Inst *s = get(id);
	double r = 1;
	if (!s) return r;
	LOCK;
	if (t > 0) s->tempo = t;
	r = (double)s->tempo / s->tempo0;
	UNLOCK;
	put(s);
	return r;
}

#define SET(n, T, f) SM(void, n)(JNIEnv *e, jobject o, T v, jint id) { Inst *s = get(id); if (s) { LOCK; s->f = v; UNLOCK; } put(s); }
SET(setCountdown, jboolean, countdown)
SET(setLoop, jboolean, loop)
SET(enableHeroMode, jint, hero)

/* hero mode: a sound on the mic is a hit for the current beat */
SM(void, process)(JNIEnv *e, jobject o, jfloatArray d, jint id)
{
	Inst *s = get(id);
	float b[256];
	double sum = 0, fr;
	jsize n = d ? J(GetArrayLength, d) : 0, i;
	if ((n = n < 256 ? n : 256)) J(GetFloatArrayRegion, d, 0, n, b);
	for (i = 0; i < n; i++) sum += (double)b[i] * b[i];
	if (!s) return;
	LOCK;
	if (n && sum / n > 1e-4 && s->playing && !s->heard) /* early: near the beat */
		s->heard = 1, s->hits++, fr = s->pos - (int)s->pos, s->early += fr < 0.25 || fr > 0.9;
	UNLOCK;
	put(s);
}

/* nothing is drawn or heard: accepted and ignored (sound-font work returns at once) */
#define NOP(n, ...) SM(void, n)(JNIEnv *e, jobject o, __VA_ARGS__) {}
NOP(toggleMetronome, jboolean v, jint id)
NOP(changeGeneralGain, jdouble v, jint id)
NOP(setVolumeMetronome, jint v, jint id)
NOP(changeVolume, jint t, jint v, jint id)
NOP(changeSoundFontForTrack, jint t, jint v, jint id)
NOP(solo, jint t, jboolean v, jint id)
NOP(mute, jint t, jboolean v, jint id)
NOP(attachThread, jint id) /* callbacks need no attaching: they come within JNI calls */
NOP(detachThread, jint id)
NOP(enable, jint id)
NOP(removeInstru, jint id)
NOP(setVideoMode, jstring path, jstring url, jint type)
NOP(startProcessProgramsNative, jstring sf, jintArray m, jint id)
NOP(startProcessSoundFontNative, jobjectArray p, jint id)
NOP(tapOnInstrumentView, jfloatArray p, jint id)
NOP(drawNotes, jobject bm, jint id)
NOP(drawInstrument, jobject bm, jint id, jint h, jint t, jint off, jboolean hero)
NOP(drawLineFromNative, jobject bm, jint line, jboolean loop, jint id)
NOP(drawHero, jobject bm, jint w, jint h, jint id)

/* ---- chords */
static const char *NN[12] = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
static const char *QT[][2] = { /* quality, intervals (a = 10, b = 11) */
	{"", "047"}, {"maj", "047"}, {"M", "047"}, {"m", "037"}, {"min", "037"}, {"-", "037"}, {"5", "07"},
	{"1", "0"}, {"3", "04"}, {"7", "047a"}, {"m7", "037a"}, {"min7", "037a"}, {"maj7", "047b"},
	{"M7", "047b"}, {"mmaj7", "037b"}, {"6", "0479"}, {"m6", "0379"}, {"sus", "057"}, {"sus4", "057"},
	{"sus2", "027"}, {"2", "027"}, {"7sus4", "057a"}, {"add", "0247"}, {"add9", "0247"}, {"add2", "0247"},
	{"add4", "0457"}, {"9", "0247a"}, {"m9", "0237a"}, {"maj9", "0247b"}, {"11", "0257a"},
	{"m11", "0357a"}, {"13", "0479a"}, {"dim", "036"}, {"dim7", "0369"}, {"m7b5", "036a"},
	{"aug", "048"}, {"+", "048"}};
static const int GUI[6] = {4, 9, 2, 7, 11, 4}, UKE[4] = {7, 0, 4, 9};

static int root(const char *s, int *len)
{
	static const char L[] = "CDEFGAB";
	static const int P[] = {0, 2, 4, 5, 7, 9, 11};
	const char *p = *s ? strchr(L, *s) : NULL;
	if (!p) return -1;
	*len = 1 + (s[1] == '#' || s[1] == 'b');
	return (P[p - L] + (s[1] == '#') + 11 * (s[1] == 'b')) % 12;
}

/* root, interval mask, bass; 0: no root, 1: root read, 2: the whole name read */
static int cparse(const char *n, int *r, int *m, int *b)
{
	int i, j, l, k, u = -1;
	const char *t, *sl = strrchr(n, '/');
	if ((*r = root(n, &l)) < 0) return 0;
	for (i = 0; i < (int)(sizeof QT / sizeof *QT); i++) /* longest matching quality */
		if ((k = strlen(QT[i][0])) > u && !strncmp(n + l, QT[i][0], k))
			for (u = k, *m = 0, j = 0; QT[i][1][j]; j++)
				*m |= 1 << (QT[i][1][j] <= '9' ? QT[i][1][j] - '0' : QT[i][1][j] - 'a' + 10);
	t = n + l + u;
	if (sl && (*b = root(sl + 1, &k)) >= 0) {
		*m |= 1 << (*b - *r + 12) % 12;
		if (t == sl) t += 1 + k;
	} else *b = *r;
	return 1 + !*t;
}

static void transpose(const char *n, int p, char *o, int cap)
{
	int r, l, k, b;
	const char *sl = strrchr(n, '/');
	if (!(p = (p % 12 + 12) % 12) || (r = root(n, &l)) < 0) snprintf(o, cap, "%s", n);
	else if (sl && (b = root(sl + 1, &k)) >= 0)
		snprintf(o, cap, "%s%.*s/%s%s", NN[(r + p) % 12], (int)(sl - n - l), n + l, NN[(b + p) % 12], sl + 1 + k);
	else snprintf(o, cap, "%s%s", NN[(r + p) % 12], n + l);
}

typedef struct { char d[16]; int sc; } Voi;

/* score of frets fr[] (-1 muted) in window w, < -999 if unplayable; writes "frets-fingers" to d */
static int eval(int n, const int *tu, const int *fr, int need, int bass, int w, char *d)
{
	int i, f, lo = -1, hi = 0, have = 0, pl = 0, inner = 0, op = 0, mf = 99, top = 0, nf = 0, bar = 0, pass, k = 0, b0 = -1, b1 = 0;
	for (i = 0; i < n; i++)
		if (fr[i] >= 0) {
			lo = lo < 0 ? i : lo, hi = i, pl++, have |= 1 << (tu[i] + fr[i]) % 12;
			if (fr[i]) nf++, mf = fr[i] < mf ? fr[i] : mf, top = fr[i] > top ? fr[i] : top;
			else op++;
		}
	if (lo < 0 || (have & need) != need || (bass >= 0 && (tu[lo] + fr[lo]) % 12 != bass)) return -1000;
	if (nf ? mf != w : w != 1) return -1000; /* one voicing per window */
	for (i = lo; i <= hi; i++) inner += fr[i] < 0;
	if (nf > 4) { /* barre: finger 1 across the lowest fret */
		for (i = 0; i < n; i++) if (fr[i] == mf) b0 = b0 < 0 ? i : b0, b1 = i;
		for (i = b0; i <= b1; i++) if (!fr[i]) return -1000;
		bar = 1;
	}
	for (pass = 0; pass < 2; pass++) { /* a finger per fret, else fingers in order */
		for (i = 0; i < n; i++) d[n + 1 + i] = fr[i] < 0 ? 'x' : !fr[i] ? '0' : bar && fr[i] == mf ? '1' : 0;
		for (k = bar, f = mf; f < mf + 4; f++)
			for (i = 0; i < n; i++)
				if (fr[i] == f && !d[n + 1 + i]) {
					k = pass || k + 1 > f - mf + 1 ? k + 1 : f - mf + 1;
					d[n + 1 + i] = '0' + (k < 9 ? k : 9);
				}
		if (k <= 4) break;
	}
	if (k > 4) return -1000;
	for (i = 0; i < n; i++) d[i] = fr[i] < 0 ? 'x' : fr[i] < 10 ? '0' + fr[i] : 'a' + fr[i] - 6;
	d[n] = '-', d[2 * n + 1] = 0;
	return pl * 10 + op * 2 - inner * 15 - k * 3 - bar * 6 - 2 * w - (nf && top - mf > 2 ? 8 * (top - mf - 2) : 0);
}

/* up to K voicings of a chord name, best first */
static int voicings(const char *name, int n, const int *tu, Voi *out, int K)
{
	int r, m, b, w, i, j, c = 0, am = 0, need, opt[6][6], no[6], idx[6], fr[6];
	Voi all[12], t, cur;
	if (!cparse(name, &r, &m, &b)) return 0;
	for (i = 0; i < 12; i++) if (m >> i & 1) am |= 1 << (i + r) % 12;
	need = __builtin_popcount(m) >= 4 ? (am & ~(1 << (r + 7) % 12)) | 1 << b : am; /* 5th optional */
	for (w = 1; w <= 9; w++) {
		for (i = 0; i < n; i++) { /* per string: muted (guitar), open, or a chord tone in the window */
			no[i] = idx[i] = 0;
			if (n == 6) opt[i][no[i]++] = -1;
			for (j = w <= 3 ? 0 : w; j < w + 4; j = j ? j + 1 : w)
				if (am >> (tu[i] + j) % 12 & 1) opt[i][no[i]++] = j;
		}
		for (cur.sc = -1000;;) {
			for (i = 0; i < n; i++) fr[i] = no[i] ? opt[i][idx[i]] : -1;
			if ((t.sc = eval(n, tu, fr, need, n == 6 ? b : -1, w, t.d)) > cur.sc) cur = t;
			for (i = 0; i < n && ++idx[i] >= no[i]; i++) idx[i] = 0;
			if (i == n) break;
		}
		if (cur.sc > -1000) all[c++] = cur;
	}
	for (i = 1; i < c; i++)
		for (j = i; j > 0 && all[j].sc > all[j - 1].sc; j--) t = all[j], all[j] = all[j - 1], all[j - 1] = t;
	memcpy(out, all, (c = c < K ? c : K) * sizeof *all);
	return c;
}

/* up to 4 guitar diagrams "FFFFFF-FFFFFF" (13 chars each), concatenated */
JNIEXPORT jbyteArray JNICALL Java_com_calrevel_ui_activity_DicoChordsActivity_parseChord(JNIEnv *e, jobject o, jstring js)
{
	char name[32] = "", out[4 * 13 + 1] = "";
	const char *s = js ? J(GetStringUTFChars, js, NULL) : NULL;
	Voi v[4];
	int i, c;
	if (s) snprintf(name, sizeof name, "%s", s), J(ReleaseStringUTFChars, js, s);
	for (c = voicings(name, 6, GUI, v, 4), i = 0; i < c; i++) strcat(out, v[i].d);
	return bytes(e, out, strlen(out));
}

typedef struct { char *b; int n, cap; } SB;

static void sput(SB *s, const char *p, int l)
{
	char *nb;
	if (s->n + l + 1 > s->cap) {
		if (!(nb = realloc(s->b, (s->n + l + 1) * 2))) return;
		s->b = nb, s->cap = (s->n + l + 1) * 2;
	}
	memcpy(s->b + s->n, p, l), s->n += l;
}

static void sputs(SB *s, const char *p) { sput(s, p, strlen(p)); }

static void sputj(SB *s, const jchar *t, int l) /* a JSON string body in ASCII (\uXXXX escapes) */
{
	char u[8];
	for (; l-- > 0; t++)
		sput(s, u, *t == '"' || *t == '\\' ? snprintf(u, sizeof u, "\\%c", *t)
			   : *t < 0x20 || *t > 0x7e ? snprintf(u, sizeof u, "\\u%04x", *t) : (u[0] = *t, 1));
}

/* "[=Am=]" / "[\Am\]" (any name), or "[Am]" if it reads as a chord: writes the name */
static int markup(const jchar *c, int l, char *nm)
{
	int i, r, m, b, x = l >= 2 && (c[0] == '=' || c[0] == '\\') && (c[l - 1] == '=' || c[l - 1] == '\\');
	if (x) c++, l -= 2;
	if (l < 1 || l > 23) return 0;
	for (i = 0; i < l; i++) nm[i] = c[i] > 32 && c[i] < 127 && c[i] != '"' && c[i] != '\\' ? c[i] : '?';
	nm[l] = 0;
	return x || cparse(nm, &r, &m, &b) == 2;
}

#define CHORD(i, n, d, p) (snprintf(buf, sizeof buf, "%s{\"n\":\"%.23s\",\"d\":\"%.15s\",\"p\":%d}", i ? "," : "", n, d, p), buf)

/* chord sheet -> {"lines":[{"s","l","chords":[{"n","d","p"}]}],"chords":[...]}, wrapped at maxc */
JNIEXPORT jbyteArray JNICALL Java_com_calrevel_ui_score_JniChordsManager_parse(JNIEnv *e, jobject o, jstring ly, jint maxc, jint pitch, jint type)
{
	SB out = {0};
	const jchar *t = ly ? J(GetStringChars, ly, NULL) : NULL;
	int L = t ? J(GetStringLength, ly) : 0, n = type == 1 ? 4 : 6, a, i, j, k, p, q, nT, nC, pe, s, bnd, nx, c, c2;
	int ns = 0, first = 1, secA = -1, secL = 0, col[64];
	const int *tu = type == 1 ? UKE : GUI;
	jchar *T = malloc((L + 64 * 26 + 1) * sizeof *T);
	char nm[24], buf[96], seen[64][24], dg[64][16], cn[64][24];
	Voi v;
	jbyteArray r;
	maxc = maxc > 0 ? maxc : 1;
	sputs(&out, "{\"lines\":[");
	for (a = 0; T && a < L; a = k + 1) {
		for (k = a; k < L && t[k] != '\n'; k++) {}
		j = k > a && t[k - 1] == '\r' ? k - 1 : k; /* the line is t[a..j) */
		for (p = a; p < j && t[p] == ' '; p++) {}
		for (q = j; q > p && t[q - 1] == ' '; q--) {}
		if (q - p > 2 && t[p] == '[' && t[q - 1] == ']' && !markup(t + p + 1, q - p - 2, nm)) {
			for (i = p + 1; i < q - 1 && t[i] != ']'; i++) {}
			if (i == q - 1) { secA = p + 1, secL = q - p - 2; continue; } /* "[Chorus]": next line's label */
		}
		for (nT = nC = pe = 0, i = a; i < j; i++) { /* lyrics text T, chords at columns col[] */
			for (q = i + 1; t[i] == '[' && q < j && t[q] != ']'; q++) {}
			if (t[i] == '[' && q < j && nC < 64 && markup(t + i + 1, q - i - 1, nm)) {
				while (nT < pe) T[nT++] = ' '; /* room for the previous chord name */
				transpose(nm, pitch, cn[nC], sizeof *cn);
				col[nC] = nT, pe = nT + strlen(cn[nC++]) + 1, i = q;
			} else T[nT++] = t[i];
		}
		for (s = 0;; s = nx) { /* wrap at spaces */
			bnd = nx = nT;
			if (nT - s > maxc) {
				for (q = s + maxc; q > s && T[q] != ' '; q--) {}
				bnd = q > s ? q : s + maxc, nx = q > s ? q + 1 : bnd;
			}
			sputs(&out, first ? "{" : ",{"), first = 0;
			if (secA >= 0) sputs(&out, "\"s\":\""), sputj(&out, t + secA, secL), sputs(&out, "\","), secA = -1;
			sputs(&out, "\"l\":\""), sputj(&out, T + s, bnd - s), sputs(&out, "\",\"chords\":[");
			for (q = c = 0; c < nC; c++) {
				if (col[c] < s || (col[c] >= nx && nx < nT)) continue;
				for (c2 = 0; c2 < ns && strcmp(seen[c2], cn[c]); c2++) {}
				if (c2 == ns && ns < 64) { /* first use: voice it, list it */
					strcpy(seen[ns], cn[c]);
					if (voicings(cn[c], n, tu, &v, 1)) strcpy(dg[ns], v.d);
					else memset(dg[ns], 'x', 2 * n + 1), dg[ns][n] = '-', dg[ns][2 * n + 1] = 0;
					ns++;
				}
				sputs(&out, CHORD(q++, cn[c], c2 < ns ? dg[c2] : "", col[c] - s));
			}
			sputs(&out, "]}");
			if (nx >= nT) break;
		}
	}
	for (sputs(&out, "],\"chords\":["), c = 0; c < ns; c++) sputs(&out, CHORD(c, seen[c], dg[c], 0));
	sputs(&out, "]}");
	if (t) J(ReleaseStringChars, ly, t);
	r = out.b ? bytes(e, out.b, out.n) : bytes(e, "{}", 2);
	free(T), free(out.b);
	return r;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) { return JNI_VERSION_1_6; }
