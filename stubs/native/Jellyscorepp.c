/*
 * Jellyscorepp.c - stand-in for libJellyscorepp, the native score engine (renderer, MIDI player,
 * chord-sheet parser) that this project cannot ship. Plain C/JNI: nothing is drawn or heard. It
 * answers every native method of ui/score/JniScoreManager, ui/score/JniChordsManager,
 * ui/activity/DicoChordsActivity and utils/EventTimer and makes the callbacks the Java side waits
 * for (see shared/notes/gaps.md, section C):
 * - one state per JniScoreManager.instanceId: made by setAssetManager, freed by destroy (which
 *   stops the player and waits for calls still running on that instance);
 * - the score is laid out as lines of measures computed from the track data (measure count, tempo,
 *   beats) and from the view width, zoom and number of tracks; onNativePrepareFinish gets one
 *   pixel height per line, which setCursorPosition then uses to find lines and measures;
 * - startNativePlayer plays on the calling worker thread in 20 ms steps (highlightTick,
 *   onProgressUpdated, hero ticks) until paused, finished or destroyed, then onPlayerStopCallback;
 * - callbacks that post to the Otto bus on the calling thread (highlightLoop,
 *   clearHighlightSelectionJava, drawHeroFinished) are queued and run on the main thread through
 *   the instance's EventTimer: scheduleTask(0) -> EventTimer.onTimeout(instanceId);
 * - chord names (root, quality from an interval table, optional /bass) are voiced by a small search
 *   over 4-fret windows, on guitar (EADGBE) or ukulele (GCEA).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SM(r, n) JNIEXPORT r JNICALL Java_com_calrevel_ui_score_JniScoreManager_##n
#define MAXTR 32
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

/* ---- JniScoreManager callbacks, looked up once per instance ---- */
enum { C_TICK, C_PROGRESS, C_STOP, C_PREPARED, C_TEMPO, C_COUNT, C_LOOPT, C_LOOP, C_CLEAR,
       C_HTICK, C_HFIN, C_HERO, NCB };
static const char *CB[NCB][2] = {
    {"highlightTick", "(FFFFI)V"}, {"onProgressUpdated", "(I)V"}, {"onPlayerStopCallback", "()V"},
    {"onNativePrepareFinish", "([I)V"}, {"onTempoInitialized", "(I)V"},
    {"displayCountdown", "(II)V"}, {"highlightLoopFromThread", "(FFII)V"},
    {"highlightLoop", "(FFII)V"}, {"clearHighlightSelectionJava", "()V"},
    {"drawHeroTick", "(III)V"}, {"drawHeroFinished", "(I)V"}, {"heroModeCallback", "([B)V"}};
enum { J_CLEAR = 1, J_LOOP = 2, J_HFIN = 4 }; /* jobs run on the main thread by onTimeout */

typedef struct Inst {
    struct Inst *next;
    int id, refs, loaded, ntr, measures, beats, tempo0, tempo, pitch, video, attached;
    int nlines, *lineH, per, mw, margin, tickw, lastpc; /* layout (pixels) */
    int loop, metro, metvol, countdown, hero, a, b;    /* a..b: loop range in measures, a<0 none */
    int vol[MAXTR], mute[MAXTR], solo[MAXTR], midi[MAXTR];
    int jobs, jline, jl[4], heard, hits, early, nbeats;
    int playing, dead;
    double gain, pos; /* pos: play position in beats */
    jobject obj, timer;
    jmethodID cb[NCB], tsched, tempty;
} Inst;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static Inst *head; /* newest first */

static void chk(JNIEnv *e)
{
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
}

static jmethodID mid(JNIEnv *e, jclass c, const char *n, const char *sig)
{
    jmethodID m = c ? (*e)->GetMethodID(e, c, n, sig) : NULL;
    if (!m) (*e)->ExceptionClear(e);
    return m;
}

static void cb(JNIEnv *e, Inst *s, int k, ...) /* float arguments are passed as double */
{
    va_list ap;
    if (!s->obj || !s->cb[k]) return;
    va_start(ap, k);
    (*e)->CallVoidMethodV(e, s->obj, s->cb[k], ap);
    va_end(ap);
    chk(e);
}

static Inst *get(int id) /* takes a reference; every get is paired with put */
{
    Inst *s;
    LOCK;
    for (s = head; s && s->id != id; s = s->next) {}
    if (s) s->refs++;
    UNLOCK;
    return s;
}

static void put(Inst *s)
{
    if (!s) return;
    LOCK;
    s->refs--;
    pthread_cond_broadcast(&cv);
    UNLOCK;
}

static jbyteArray bytes(JNIEnv *e, const char *p, int n)
{
    jbyteArray a = (*e)->NewByteArray(e, n);
    if (a) (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)p);
    return a;
}

/* queue main-thread jobs and wake the instance's EventTimer */
static void post(JNIEnv *e, Inst *s, int job)
{
    LOCK;
    s->jobs = (s->jobs & ~(job & J_CLEAR ? J_LOOP : job & J_LOOP ? J_CLEAR : 0)) | job;
    UNLOCK;
    if (s->timer && s->tsched) { (*e)->CallVoidMethod(e, s->timer, s->tsched, 0); chk(e); }
}

static double total(Inst *s) { return (double)s->measures * s->beats; }

static void geom(Inst *s, double pos, int *line, int *x) /* caller holds the lock */
{
    int m = (int)(pos / s->beats);
    double fr = pos / s->beats - m;
    if (m >= s->measures) m = s->measures - 1, fr = 1;
    if (m < 0) m = 0, fr = 0;
    *line = m / s->per;
    *x = s->margin + (m % s->per) * s->mw + (int)(fr * s->mw);
}

/* cursor tick on its line (TickView left, top, width, height) and progress in percent */
static void tick(JNIEnv *e, Inst *s, int force)
{
    int l, x, h, pc, newpc;
    LOCK;
    geom(s, s->pos, &l, &x);
    h = l < s->nlines ? s->lineH[l] : 100;
    pc = (int)(100 * s->pos / total(s));
    newpc = force || pc != s->lastpc;
    s->lastpc = pc;
    UNLOCK;
    cb(e, s, C_TICK, (double)x, 0.0, (double)s->tickw, (double)h, l);
    if (newpc) cb(e, s, C_PROGRESS, pc);
}

static void nap(int ms)
{
    struct timespec t = {ms / 1000, (ms % 1000) * 1000000L};
    nanosleep(&t, NULL);
}

/* ---------------------------------------------------------------- instance life */
SM(void, setAssetManager)(JNIEnv *e, jobject o, jobject am, jint id)
{
    Inst *s = get(id);
    jclass c, tc;
    jobject t;
    jfieldID f;
    int k;
    if (s) { put(s); return; }
    if (!(s = calloc(1, sizeof *s))) return;
    s->id = id; s->beats = 4; s->tempo0 = s->tempo = 120; s->measures = 16; s->a = s->b = -1;
    s->gain = 1; s->per = 4; s->mw = 150; s->margin = 16; s->tickw = 3; s->lastpc = -1;
    for (k = 0; k < MAXTR; k++) s->vol[k] = 127;
    s->obj = (*e)->NewGlobalRef(e, o);
    c = (*e)->GetObjectClass(e, o);
    for (k = 0; k < NCB; k++) s->cb[k] = mid(e, c, CB[k][0], CB[k][1]);
    /* the EventTimer that runs main-thread jobs: pointer = instance id */
    if ((tc = (*e)->FindClass(e, "com/calrevel/utils/EventTimer"))) {
        jmethodID ct = mid(e, tc, "<init>", "()V"), sp = mid(e, tc, "setPointer", "(I)V");
        s->tsched = mid(e, tc, "scheduleTask", "(I)V");
        s->tempty = mid(e, tc, "emptyQueue", "()V");
        t = ct ? (*e)->NewObject(e, tc, ct) : NULL;
        chk(e);
        if (t) {
            s->timer = (*e)->NewGlobalRef(e, t);
            if (sp) (*e)->CallVoidMethod(e, t, sp, id);
            chk(e);
        }
        /* release() clears this static flag for good; a new engine instance arms it again */
        if ((f = (*e)->GetStaticFieldID(e, tc, "mStillRunning", "Z")))
            (*e)->SetStaticBooleanField(e, tc, f, JNI_TRUE);
    }
    chk(e);
    LOCK;
    s->next = head;
    head = s;
    UNLOCK;
}

SM(void, destroy)(JNIEnv *e, jobject o, jint id)
{
    Inst **pp, *s = NULL;
    struct timespec t;
    int rc = 0, free_it;
    clock_gettime(CLOCK_REALTIME, &t);
    t.tv_sec += 3;
    LOCK;
    for (pp = &head; *pp; pp = &(*pp)->next)
        if ((*pp)->id == id) { s = *pp; *pp = s->next; break; }
    if (s) {
        s->dead = 1;
        s->playing = 0; /* ends a running play loop */
        while (s->refs > 0 && rc == 0) rc = pthread_cond_timedwait(&cv, &mu, &t);
    }
    free_it = s && s->refs <= 0; /* else a call still runs on it: leak rather than free */
    UNLOCK;
    if (!free_it) return;
    if (s->timer) {
        if (s->tempty) (*e)->CallVoidMethod(e, s->timer, s->tempty);
        chk(e);
        (*e)->DeleteGlobalRef(e, s->timer);
    }
    if (s->obj) (*e)->DeleteGlobalRef(e, s->obj);
    free(s->lineH);
    free(s);
}

SM(jstring, getAbi)(JNIEnv *e, jobject o)
{
#if defined(__aarch64__)
    return (*e)->NewStringUTF(e, "arm64-v8a");
#elif defined(__x86_64__)
    return (*e)->NewStringUTF(e, "x86_64");
#elif defined(__arm__)
    return (*e)->NewStringUTF(e, "armeabi-v7a");
#elif defined(__i386__)
    return (*e)->NewStringUTF(e, "x86");
#else
    return (*e)->NewStringUTF(e, "unknown");
#endif
}

/* ---------------------------------------------------------------- score data and layout */
static void scan(const char *c, int *m, int *t, int *bt)
{
    const char *p;
    int k = 0;
    for (p = c; (p = strstr(p, "<measure")); p += 8) k += p[8] == ' ' || p[8] == '>';
    if (!k) k = 4 + (int)(strlen(c) / 400); /* no MusicXML measures: guess from the size */
    if (k > 999) k = 999;
    if (k > *m) *m = k;
    if (!*t && (p = strstr(c, "tempo=\""))) *t = atoi(p + 7);
    if (!*t && (p = strstr(c, "<per-minute>"))) *t = atoi(p + 12);
    if (!*bt && (p = strstr(c, "<beats>"))) *bt = atoi(p + 7);
}

static int ints(JNIEnv *e, jintArray a, int *d) /* at most MAXTR */
{
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    if (n > MAXTR) n = MAXTR;
    if (n) (*e)->GetIntArrayRegion(e, a, 0, n, d);
    return n;
}

SM(void, initScore)(JNIEnv *e, jobject o, jobjectArray data, jobjectArray paths, jintArray midis,
                    jintArray vols, jdouble gain, jint id)
{
    Inst *s = get(id);
    jclass str = (*e)->FindClass(e, "java/lang/String");
    int i, n, m = 0, t = 0, bt = 0, mi[MAXTR], vo[MAXTR], nm = 0, nv = 0;
    if (!s) return;
    n = data ? (*e)->GetArrayLength(e, data) : 0;
    for (i = 0; i < n; i++) {
        jobject js = (*e)->GetObjectArrayElement(e, data, i);
        const char *c;
        if (js && (*e)->IsInstanceOf(e, js, str) && (c = (*e)->GetStringUTFChars(e, js, NULL))) {
            scan(c, &m, &t, &bt);
            (*e)->ReleaseStringUTFChars(e, js, c);
        }
        if (js) (*e)->DeleteLocalRef(e, js);
    }
    nm = ints(e, midis, mi);
    nv = ints(e, vols, vo);
    chk(e);
    LOCK;
    s->ntr = n;
    s->measures = m > 0 ? m : 16;
    s->tempo0 = s->tempo = t >= 10 && t <= 400 ? t : 120;
    s->beats = bt > 0 && bt < 32 ? bt : 4;
    s->gain = gain;
    s->pos = 0; s->a = s->b = -1; s->loaded = 1;
    memcpy(s->midi, mi, nm * sizeof *mi);
    memcpy(s->vol, vo, nv * sizeof *vo);
    UNLOCK;
    put(s);
}

/* reports the tempo read from the track data (default 120) */
SM(void, parseFromNative)(JNIEnv *e, jobject o, jint id, jboolean ukulelize)
{
    Inst *s = get(id);
    if (s) { cb(e, s, C_TEMPO, s->tempo0); put(s); }
}

SM(void, prepareDrawFromNative)(JNIEnv *e, jobject o, jint w, jfloat z, jint type, jintArray idx,
                                jint pitch, jint id)
{
    Inst *s = get(id);
    int i, n, ntr, lh, *h;
    jintArray r = NULL;
    if (!s) return;
    ntr = idx ? (*e)->GetArrayLength(e, idx) : 0;
    if (ntr < 1) ntr = 1;
    if (z <= 0) z = 1;
    if (w <= 0) w = 1080;
    LOCK;
    s->pitch = pitch;
    s->margin = (int)(16 * z);
    s->mw = (int)(150 * z) > 16 ? (int)(150 * z) : 16;
    s->per = (w - 2 * s->margin) / s->mw > 1 ? (w - 2 * s->margin) / s->mw : 1;
    s->mw = (w - 2 * s->margin) / s->per > 1 ? (w - 2 * s->margin) / s->per : 1;
    s->tickw = (int)(3 * z) > 1 ? (int)(3 * z) : 1;
    lh = (int)(30 * z) + ntr * (int)((type == 0 ? 110 : 70) * z); /* staff + tab, or one of them */
    n = (s->measures + s->per - 1) / s->per;
    if ((h = realloc(s->lineH, n * sizeof *h))) {
        s->lineH = h;
        s->nlines = n;
        for (i = 0; i < n; i++) h[i] = lh + (i ? 0 : (int)(24 * z)); /* first line: title room */
        if ((r = (*e)->NewIntArray(e, n))) (*e)->SetIntArrayRegion(e, r, 0, n, h);
    }
    UNLOCK;
    chk(e);
    if (r) { cb(e, s, C_PREPARED, r); (*e)->DeleteLocalRef(e, r); }
    put(s);
}

/* ---------------------------------------------------------------- player */
SM(jint, startNativePlayer)(JNIEnv *e, jobject o, jint id)
{
    Inst *s = get(id);
    int i, cd, line, x, pl = -1, beat = -1, nb, hero, job, wrap[4];
    if (!s) return 0;
    LOCK;
    if (s->playing || s->dead) { /* the synchronous call: pause; the play loop ends itself */
        s->playing = 0;
        UNLOCK;
        put(s);
        return 0;
    }
    s->playing = 1;
    s->hits = s->early = s->nbeats = s->heard = 0;
    cd = s->countdown ? s->beats : 0;
    UNLOCK;
    for (i = cd; i > 0 && s->playing; i--) { /* count-in: displayCountdown(left, of) per beat */
        cb(e, s, C_COUNT, i, cd);
        nap(60000 / s->tempo);
    }
    if (cd) cb(e, s, C_COUNT, 0, cd);
    tick(e, s, 1);
    for (;;) {
        nap(20);
        LOCK;
        if (!s->playing) { UNLOCK; break; }
        job = 0;
        s->pos += 0.02 * s->tempo / 60.0;
        if (s->pos >= (s->loop && s->a >= 0 ? (s->b + 1) * s->beats : total(s))) {
            if (s->loop) {
                s->pos = s->a >= 0 ? s->a * s->beats : 0;
                if (s->a >= 0) { /* tell the UI again which range is repeated */
                    job = J_LOOP;
                    s->jl[0] = s->margin + (s->a % s->per) * s->mw;
                    s->jl[1] = s->margin + (s->b % s->per + 1) * s->mw;
                    s->jl[2] = s->a / s->per + 1;
                    s->jl[3] = s->b / s->per + 1;
                }
            } else {
                s->pos = 0; /* end of the score */
                s->playing = 0;
            }
        }
        geom(s, s->pos, &line, &x);
        nb = (int)s->pos;
        if (nb != beat) { s->nbeats++; s->heard = 0; }
        hero = s->hero;
        if (hero && pl >= 0 && line != pl) { job |= J_HFIN; s->jline = pl; }
        i = s->playing;
        memcpy(wrap, s->jl, sizeof wrap);
        UNLOCK;
        if (!i) break;
        tick(e, s, 0);
        if (hero && nb != beat) cb(e, s, C_HTICK, line + 1, x, nb % s->beats);
        if (job) post(e, s, job);
        pl = line;
        beat = nb;
    }
    LOCK;
    s->playing = 0;
    hero = s->hero && s->nbeats > 0;
    if (hero) {
        double acc = (double)s->hits / s->nbeats, rea = s->hits ? (double)s->early / s->hits : 0;
        char j[96];
        if (acc > 1) acc = 1;
        i = snprintf(j, sizeof j, "{\"accuracy\":%.2f,\"reactivity\":%.2f,\"total\":%.2f}", acc,
                     rea, (acc + rea) / 2);
        UNLOCK;
        jbyteArray a = bytes(e, j, i);
        if (a) { cb(e, s, C_HERO, a); (*e)->DeleteLocalRef(e, a); }
        chk(e);
    } else
        UNLOCK;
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
    j = s->jobs;
    s->jobs = 0;
    l = s->jline;
    memcpy(q, s->jl, sizeof q);
    UNLOCK;
    if (j & J_CLEAR) cb(e, s, C_CLEAR);
    if (j & J_LOOP) cb(e, s, C_LOOP, (double)q[0], (double)q[1], q[2], q[3]);
    if (j & J_HFIN) cb(e, s, C_HFIN, l + 1);
    put(s);
    return j;
}

static void seek(JNIEnv *e, int id, double pos, int frac, int clear)
{
    Inst *s = get(id);
    if (!s) return;
    LOCK;
    s->pos = frac ? pos * total(s) : pos < 0 ? (s->loop && s->a >= 0 ? s->a * s->beats : 0) : pos;
    if (s->pos > total(s)) s->pos = total(s);
    if (clear) s->a = s->b = -1;
    UNLOCK;
    if (clear) post(e, s, J_CLEAR);
    tick(e, s, 1);
    put(s);
}

SM(void, back)(JNIEnv *e, jobject o, jint id) { seek(e, id, -1, 0, 0); }

SM(void, onProgressViewTouch)(JNIEnv *e, jobject o, jint p, jint id)
{
    seek(e, id, (p < 0 ? 0 : p > 100 ? 100 : p) / 100.0, 1, 0);
}

SM(void, syncVideoToScore)(JNIEnv *e, jobject o, jfloat time, jint frame)
{
    Inst *s = get(frame); /* the Java passes instanceId as frame; else the newest instance */
    double p;
    if (!s) { LOCK; if ((s = head)) s->refs++; UNLOCK; }
    if (!s) return;
    p = time * s->tempo / 60.0;
    frame = s->id;
    put(s);
    seek(e, frame, p < 0 ? 0 : p, 0, 0);
}

SM(void, tapOnScoreView)(JNIEnv *e, jobject o, jint x, jint y, jint track, jint id)
{
    Inst *s = get(id);
    int l = 0, top = 0, c;
    double p = 0;
    if (!s) return;
    LOCK;
    while (l < s->nlines - 1 && top + s->lineH[l] <= y) top += s->lineH[l++];
    c = (x - s->margin) / s->mw;
    c = c < 0 ? 0 : c >= s->per ? s->per - 1 : c;
    p = (double)(l * s->per + c) * s->beats;
    UNLOCK;
    put(s);
    seek(e, id, p, 0, 1); /* a tap moves the cursor and clears the loop range */
}

static int line_at(Inst *s, int off)
{
    int i = 0, top = 0;
    while (i < s->nlines - 1 && top + s->lineH[i] <= off) top += s->lineH[i++];
    return i;
}

static int col_at(Inst *s, int x)
{
    int c = x < s->margin ? 0 : (x - s->margin) / s->mw;
    return c >= s->per ? s->per - 1 : c;
}

/* loop range from the drag cursors; returns snapped startLeft * 16384 + endRight */
SM(jint, setCursorPosition)(JNIEnv *e, jobject o, jint x, jint lo, jint y, jint to, jint id)
{
    Inst *s = get(id);
    int a, b, xa, xb;
    if (!s) return (x < 0 ? 0 : x & 16383) * 16384 + (y < 0 ? 0 : y & 16383);
    LOCK;
    a = line_at(s, lo) * s->per + col_at(s, x);
    b = line_at(s, to) * s->per + col_at(s, y - 1);
    if (a >= s->measures) a = s->measures - 1;
    if (b >= s->measures) b = s->measures - 1;
    if (b < a) b = a;
    s->a = a;
    s->b = b;
    if (!s->playing) s->pos = (double)a * s->beats;
    xa = s->margin + (a % s->per) * s->mw;
    xb = s->margin + (b % s->per + 1) * s->mw;
    UNLOCK;
    cb(e, s, C_LOOPT, (double)xa, (double)xb, a / s->per + 1, b / s->per + 1);
    put(s);
    return (xa & 16383) * 16384 + (xb & 16383);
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

/* ---------------------------------------------------------------- state getters and setters */
#define GETTER(r, n, expr) \
    SM(r, n)(JNIEnv *e, jobject o, jint id) { Inst *s = get(id); r v = s && (expr); put(s); return v; }
GETTER(jint, checkPlayer, s->loaded)
GETTER(jboolean, isLoopEnabled, s->loop)
GETTER(jboolean, isPlayingNative, s->playing)

SM(jdouble, changeTempo)(JNIEnv *e, jobject o, jint t, jint id) /* returns tempo / score tempo */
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

#define SETTER(n, T, field, expr) \
    SM(void, n)(JNIEnv *e, jobject o, T v, jint id) \
    { Inst *s = get(id); if (s) { LOCK; s->field = (expr); UNLOCK; } put(s); }
SETTER(toggleMetronome, jboolean, metro, v != 0)
SETTER(setCountdown, jboolean, countdown, v != 0)
SETTER(setLoop, jboolean, loop, v != 0)
SETTER(enableHeroMode, jint, hero, v)
SETTER(changeGeneralGain, jdouble, gain, v)
SETTER(setVolumeMetronome, jint, metvol, v)

#define TRACK(n, T, arr) \
    SM(void, n)(JNIEnv *e, jobject o, jint t, T v, jint id) \
    { Inst *s = get(id); if (s && t >= 0 && t < MAXTR) { LOCK; s->arr[t] = v; UNLOCK; } put(s); }
TRACK(changeVolume, jint, vol)
TRACK(changeSoundFontForTrack, jint, midi)
TRACK(solo, jboolean, solo)
TRACK(mute, jboolean, mute)

#define ATTACH(n, d) \
    SM(void, n)(JNIEnv *e, jobject o, jint id) \
    { Inst *s = get(id); if (s) { LOCK; s->attached += d; UNLOCK; } put(s); }
ATTACH(attachThread, 1)
ATTACH(detachThread, -1)
ATTACH(enable, 0)
ATTACH(removeInstru, 0)

/* hero mode: a sound (mic level) or an instrument tap counts as a hit for the current beat */
static void hit(int id, int on)
{
    Inst *s = get(id);
    double fr;
    if (!s) return;
    LOCK;
    if (on && s->playing && !s->heard) {
        s->heard = 1;
        s->hits++;
        fr = s->pos - (int)s->pos;
        s->early += fr < 0.25 || fr > 0.9;
    }
    UNLOCK;
    put(s);
}

SM(void, process)(JNIEnv *e, jobject o, jfloatArray d, jint id)
{
    float b[256];
    double sum = 0;
    jsize n = d ? (*e)->GetArrayLength(e, d) : 0, i;
    if (n > 256) n = 256;
    if (n) (*e)->GetFloatArrayRegion(e, d, 0, n, b);
    for (i = 0; i < n; i++) sum += (double)b[i] * b[i];
    hit(id, n && sum / n > 1e-4);
}

SM(void, tapOnInstrumentView)(JNIEnv *e, jobject o, jfloatArray p, jint id) { hit(id, p != NULL); }

SM(void, startProcessProgramsNative)(JNIEnv *e, jobject o, jstring sf, jintArray m, jint id)
{
    Inst *s = get(id);
    int v[MAXTR], n = ints(e, m, v);
    if (s) { LOCK; memcpy(s->midi, v, n * sizeof *v); UNLOCK; }
    put(s); /* no synthesizer: the programs are only noted, and the call returns at once */
}

SM(void, startProcessSoundFontNative)(JNIEnv *e, jobject o, jobjectArray p, jint id) {}

SM(void, setVideoMode)(JNIEnv *e, jobject o, jstring path, jstring url, jint type)
{
    LOCK; /* no instance id: applies to the newest instance */
    if (head) head->video = type;
    UNLOCK;
}

/* drawing: nothing is rendered, the views keep their blank bitmaps */
SM(void, drawNotes)(JNIEnv *e, jobject o, jobject bm, jint id) {}
SM(void, drawInstrument)(JNIEnv *e, jobject o, jobject bm, jint id, jint h, jint t, jint off, jboolean hero) {}
SM(void, drawLineFromNative)(JNIEnv *e, jobject o, jobject bm, jint line, jboolean loop, jint id) {}
SM(void, drawHero)(JNIEnv *e, jobject o, jobject bm, jint w, jint h, jint id) {}

/* ---------------------------------------------------------------- chords */
static const char *NN[12] = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
static const char *QT[][2] = { /* quality, intervals (a = 10, b = 11) */
    {"", "047"}, {"maj", "047"}, {"M", "047"}, {"m", "037"}, {"min", "037"}, {"-", "037"},
    {"5", "07"}, {"1", "0"}, {"3", "04"}, {"7", "047a"}, {"m7", "037a"}, {"min7", "037a"},
    {"maj7", "047b"}, {"M7", "047b"}, {"mmaj7", "037b"}, {"6", "0479"}, {"m6", "0379"},
    {"sus", "057"}, {"sus4", "057"}, {"sus2", "027"}, {"2", "027"}, {"7sus4", "057a"},
    {"add", "0247"}, {"add9", "0247"}, {"add2", "0247"}, {"add4", "0457"}, {"9", "0247a"},
    {"m9", "0237a"}, {"maj9", "0247b"}, {"11", "0257a"}, {"m11", "0357a"}, {"13", "0479a"},
    {"dim", "036"}, {"dim7", "0369"}, {"m7b5", "036a"}, {"aug", "048"}, {"+", "048"}};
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

/* 0: no root; 1: root parsed; 2: the whole name was understood */
static int cparse(const char *n, int *r, int *m, int *b)
{
    int i, j, l, k, u = -1;
    const char *t, *sl = strrchr(n, '/');
    if ((*r = root(n, &l)) < 0) return 0;
    for (i = 0; i < (int)(sizeof QT / sizeof *QT); i++) { /* longest matching quality */
        k = strlen(QT[i][0]);
        if (k > u && !strncmp(n + l, QT[i][0], k))
            for (u = k, *m = 0, j = 0; QT[i][1][j]; j++)
                *m |= 1 << (QT[i][1][j] <= '9' ? QT[i][1][j] - '0' : QT[i][1][j] - 'a' + 10);
    }
    t = n + l + u;
    if (sl && (*b = root(sl + 1, &k)) >= 0) {
        *m |= 1 << ((*b - *r + 12) % 12);
        if (t == sl) t += 1 + k;
    } else
        *b = *r;
    return 1 + !*t;
}

static void transpose(const char *n, int p, char *o, int cap)
{
    int r, l, k, b;
    const char *sl = strrchr(n, '/');
    p = (p % 12 + 12) % 12;
    if (!p || (r = root(n, &l)) < 0)
        snprintf(o, cap, "%s", n);
    else if (sl && (b = root(sl + 1, &k)) >= 0)
        snprintf(o, cap, "%s%.*s/%s%s", NN[(r + p) % 12], (int)(sl - n - l), n + l, NN[(b + p) % 12], sl + 1 + k);
    else
        snprintf(o, cap, "%s%s", NN[(r + p) % 12], n + l);
}

typedef struct { char d[16]; int sc, w; } Voi;

/* score of one fingering (frets fr[], -1 muted), or < -999 if unplayable; writes "frets-fingers" */
static int eval(int n, const int *tu, const int *fr, int am, int need, int bass, int w, char *d)
{
    int i, f, lo = -1, hi = 0, have = 0, played = 0, inner = 0, opens = 0, mf = 99, nf = 0, bar = 0;
    int pass, prev = 0, b0 = -1, b1 = 0, mx = 0;
    for (i = 0; i < n; i++) {
        if (fr[i] < 0) continue;
        if (lo < 0) lo = i;
        hi = i, played++;
        have |= 1 << (tu[i] + fr[i]) % 12;
        if (fr[i]) nf++, mf = fr[i] < mf ? fr[i] : mf, mx = fr[i] > mx ? fr[i] : mx; else opens++;
    }
    if (lo < 0 || (have & need) != need || (bass >= 0 && (tu[lo] + fr[lo]) % 12 != bass)) return -1000;
    if (nf ? mf != w : w != 1) return -1000; /* one voicing per 4-fret window */
    for (i = lo; i <= hi; i++) inner += fr[i] < 0;
    if (nf > 4) { /* barre: finger 1 across the lowest fret */
        for (i = 0; i < n; i++) if (fr[i] == mf) { if (b0 < 0) b0 = i; b1 = i; }
        for (i = b0; i <= b1; i++) if (fr[i] == 0) return -1000;
        bar = 1;
    }
    for (pass = 0; pass < 2; pass++) { /* a finger per fret, else fingers in order */
        for (i = 0; i < n; i++) d[n + 1 + i] = fr[i] < 0 ? 'x' : !fr[i] ? '0' : bar && fr[i] == mf ? '1' : 0;
        for (prev = bar, f = mf; f < mf + 4; f++)
            for (i = 0; i < n; i++)
                if (fr[i] == f && !d[n + 1 + i]) {
                    prev = pass || prev + 1 > f - mf + 1 ? prev + 1 : f - mf + 1;
                    d[n + 1 + i] = '0' + (prev < 9 ? prev : 9);
                }
        if (prev <= 4) break;
    }
    if (prev > 4) return -1000;
    for (i = 0; i < n; i++) d[i] = fr[i] < 0 ? 'x' : fr[i] < 10 ? '0' + fr[i] : 'a' + fr[i] - 6;
    d[n] = '-';
    d[2 * n + 1] = 0;
    return played * 10 + opens * 2 - inner * 15 - prev * 3 - bar * 6 - 2 * w - (nf && mx - mf > 2 ? 8 * (mx - mf - 2) : 0);
}

static int voicings(const char *name, int n, const int *tu, Voi *out, int K)
{
    int r, m, b, w, i, j, c = 0, am = 0, need, opt[6][6], no[6], idx[6], fr[6], sc;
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
            if ((sc = eval(n, tu, fr, am, need, n == 6 ? b : -1, w, t.d)) > cur.sc) cur = t, cur.sc = sc, cur.w = w;
            for (i = 0; i < n && ++idx[i] >= no[i]; i++) idx[i] = 0;
            if (i == n) break;
        }
        if (cur.sc > -1000) all[c++] = cur;
    }
    for (i = 1; i < c; i++) /* best first */
        for (j = i; j > 0 && all[j].sc > all[j - 1].sc; j--) t = all[j], all[j] = all[j - 1], all[j - 1] = t;
    c = c < K ? c : K;
    memcpy(out, all, c * sizeof *all);
    return c;
}

/* up to 4 guitar diagrams "FFFFFF-FFFFFF", concatenated */
JNIEXPORT jbyteArray JNICALL Java_com_calrevel_ui_activity_DicoChordsActivity_parseChord(JNIEnv *e, jobject o, jstring js)
{
    char name[32] = "", out[4 * 13 + 1] = "";
    const char *s = js ? (*e)->GetStringUTFChars(e, js, NULL) : NULL;
    Voi v[4];
    int i, c;
    if (s) {
        snprintf(name, sizeof name, "%s", s);
        (*e)->ReleaseStringUTFChars(e, js, s);
    }
    for (c = voicings(name, 6, GUI, v, 4), i = 0; i < c; i++) strcat(out, v[i].d);
    return bytes(e, out, strlen(out));
}

typedef struct { char *b; int n, cap; } SB;

static void sput(SB *s, const char *p, int l)
{
    char *nb;
    if (s->n + l + 1 > s->cap) {
        if (!(nb = realloc(s->b, (s->n + l + 1) * 2))) return;
        s->b = nb;
        s->cap = (s->n + l + 1) * 2;
    }
    memcpy(s->b + s->n, p, l);
    s->n += l;
}

static void sputs(SB *s, const char *p) { sput(s, p, strlen(p)); }

static void sputj(SB *s, const jchar *t, int l) /* UTF-16 -> JSON-escaped UTF-8 */
{
    char u[8];
    int i, k;
    unsigned c;
    for (i = 0; i < l; i++) {
        c = t[i];
        if (c == '"' || c == '\\') u[0] = '\\', u[1] = c, k = 2;
        else if (c < 0x20 || (c >= 0xD800 && c < 0xE000 &&
                              !(c < 0xDC00 && i + 1 < l && t[i + 1] >= 0xDC00 && t[i + 1] < 0xE000)))
            k = snprintf(u, sizeof u, "\\u%04x", c);
        else if (c < 0x80) u[0] = c, k = 1;
        else if (c < 0x800) u[0] = 0xC0 | c >> 6, u[1] = 0x80 | (c & 63), k = 2;
        else if (c < 0xD800 || c >= 0xE000)
            u[0] = 0xE0 | c >> 12, u[1] = 0x80 | (c >> 6 & 63), u[2] = 0x80 | (c & 63), k = 3;
        else {
            c = 0x10000 + ((c - 0xD800) << 10) + (t[++i] - 0xDC00);
            u[0] = 0xF0 | c >> 18, u[1] = 0x80 | (c >> 12 & 63), u[2] = 0x80 | (c >> 6 & 63);
            u[3] = 0x80 | (c & 63), k = 4;
        }
        sput(s, u, k);
    }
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

typedef struct { char n[24]; int col; } CP;

/* chord sheet -> {"lines":[{"s","l","chords":[{"n","d","p"}]}],"chords":[...]}, lines wrapped */
JNIEXPORT jbyteArray JNICALL Java_com_calrevel_ui_score_JniChordsManager_parse(JNIEnv *e, jobject o, jstring ly,
                                                                            jint maxc, jint pitch, jint type)
{
    SB out = {0}, cl = {0};
    const jchar *t = ly ? (*e)->GetStringChars(e, ly, NULL) : NULL;
    int L = t ? (*e)->GetStringLength(e, ly) : 0, n = type == 1 ? 4 : 6, a, i, j, k, p, q, nT, nC, pe;
    int s, bnd, nx, c, c2, ns = 0, first = 1, secA = -1, secL = 0;
    const int *tu = type == 1 ? UKE : GUI;
    jchar *T = malloc((L + 64 * 26 + 1) * sizeof *T);
    char seen[64][24], dg[64][16], nm[24], buf[96];
    CP C[64];
    Voi v;
    jbyteArray r;
    if (maxc < 1) maxc = 1;
    sputs(&out, "{\"lines\":[");
    for (a = 0; T && a < L; a = k + 1) {
        for (k = a; k < L && t[k] != '\n'; k++) {}
        j = k > a && t[k - 1] == '\r' ? k - 1 : k;
        for (p = a; p < j && t[p] == ' '; p++) {}
        for (q = j; q > p && t[q - 1] == ' '; q--) {}
        if (q - p > 2 && t[p] == '[' && t[q - 1] == ']' && !markup(t + p + 1, q - p - 2, nm)) {
            for (i = p + 1; i < q - 1 && t[i] != ']'; i++) {}
            if (i == q - 1) { secA = p + 1, secL = q - p - 2; continue; } /* "[Chorus]" line */
        }
        for (nT = nC = pe = 0, i = a; i < j; i++) {
            for (q = i + 1; t[i] == '[' && q < j && t[q] != ']'; q++) {}
            if (t[i] == '[' && q < j && nC < 64 && markup(t + i + 1, q - i - 1, nm)) {
                jchar pad = nT && T[nT - 1] != ' ' && q + 1 < j && t[q + 1] != ' ' ? '-' : ' ';
                transpose(nm, pitch, C[nC].n, sizeof C[nC].n);
                while (nT < pe) T[nT++] = pad; /* room for the previous chord name */
                C[nC].col = nT;
                pe = nT + strlen(C[nC++].n) + 1;
                i = q;
            } else
                T[nT++] = t[i];
        }
        for (s = 0;; s = nx) { /* wrap at spaces into lines of at most maxc chars */
            bnd = nx = nT;
            if (nT - s > maxc) {
                for (q = s + maxc; q > s && T[q] != ' '; q--) {}
                bnd = q > s ? q : s + maxc;
                nx = q > s ? q + 1 : bnd;
            }
            sputs(&out, first ? "{" : ",{");
            first = 0;
            if (secA >= 0) {
                sputs(&out, "\"s\":\"");
                sputj(&out, t + secA, secL);
                sputs(&out, "\",");
                secA = -1;
            }
            sputs(&out, "\"l\":\"");
            sputj(&out, T + s, bnd - s);
            sputs(&out, "\",\"chords\":[");
            for (q = c = 0; c < nC; c++) {
                if (C[c].col < s || (C[c].col >= nx && nx < nT)) continue;
                for (c2 = 0; c2 < ns && strcmp(seen[c2], C[c].n); c2++) {}
                if (c2 == ns && ns < 64) { /* first use: voice it and list it */
                    strcpy(seen[ns], C[c].n);
                    if (voicings(C[c].n, n, tu, &v, 1)) strcpy(dg[ns], v.d);
                    else memset(dg[ns], 'x', 2 * n + 1), dg[ns][n] = '-', dg[ns][2 * n + 1] = 0;
                    snprintf(buf, sizeof buf, "%s{\"n\":\"%.23s\",\"d\":\"%.15s\",\"p\":0}", ns ? "," : "", seen[ns], dg[ns]);
                    sputs(&cl, buf);
                    ns++;
                }
                snprintf(buf, sizeof buf, "%s{\"n\":\"%.23s\",\"d\":\"%.15s\",\"p\":%d}", q++ ? "," : "", C[c].n,
                         c2 < ns ? dg[c2] : "", C[c].col - s);
                sputs(&out, buf);
            }
            sputs(&out, "]}");
            if (nx >= nT) break;
        }
    }
    sputs(&out, "],\"chords\":[");
    sput(&out, cl.b ? cl.b : "", cl.n);
    sputs(&out, "]}");
    if (t) (*e)->ReleaseStringChars(e, ly, t);
    r = out.b ? bytes(e, out.b, out.n) : bytes(e, "{}", 2);
    free(T);
    free(out.b);
    free(cl.b);
    return r;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) { return JNI_VERSION_1_6; }
