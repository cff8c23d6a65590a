/*
 * Native side of com.cysatix.utils.ImageUtils. Pixels are reached only through the Bitmap's own
 * Java methods, so the same code runs on a device and under Robolectric.
 */
#include <jni.h>
#include <math.h>

/* Reads all pixels of the bitmap into a new Java int[] and returns its elements. */
static jint *readPixels(JNIEnv *env, jobject bitmap, jintArray *array, jint *w, jint *h)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    *array = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap,
            (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
            *array, 0, *w, 0, 0, *w, *h);
    return (*env)->GetIntArrayElements(env, *array, NULL);
}

/* Releases the elements back into the array and writes the array into the bitmap. */
static void writePixels(JNIEnv *env, jobject bitmap, jintArray array, jint *p, jint w, jint h)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
    (*env)->CallVoidMethod(env, bitmap,
            (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
            array, 0, w, 0, 0, w, h);
}

JNIEXPORT void JNICALL Java_com_cysatix_utils_ImageUtils_changeColor(
        JNIEnv *env, jclass clazz, jobject bitmap, jint oldColor, jint newColor)
{
    jintArray array;
    jint w, h;
    jint *p = readPixels(env, bitmap, &array, &w, &h);
    for (jint i = 0; i < w * h; i++)
        if (p[i] == oldColor)
            p[i] = newColor;
    writePixels(env, bitmap, array, p, w, h);
}

JNIEXPORT void JNICALL Java_com_cysatix_utils_ImageUtils_softTresholdFilter3Colors(
        JNIEnv *env, jclass clazz, jobject bitmap, jfloat threshold, jfloat softness,
        jintArray palette, jint levels)
{
    jintArray array;
    jint w, h;
    jint *p = readPixels(env, bitmap, &array, &w, &h);
    jint *pal = (*env)->GetIntArrayElements(env, palette, NULL);
    float lo = threshold - softness * 0.5f, hi = threshold + softness * 0.5f;
    for (jint i = 0; i < w * h; i++) {
        float l = (0.299f * ((p[i] >> 16) & 0xff) + 0.587f * ((p[i] >> 8) & 0xff)
                + 0.114f * (p[i] & 0xff)) / 255.f;
        if (l < lo) {
            p[i] = pal[0];
        } else if (l > hi) {
            p[i] = pal[levels - 1];
        } else {
            /* the middle entries 1..levels-2 share the band in equal parts */
            int k = hi > lo ? 1 + (int) ((l - lo) / (hi - lo) * (levels - 2)) : 1;
            p[i] = pal[k < levels - 1 ? k : levels - 2];
        }
    }
    (*env)->ReleaseIntArrayElements(env, palette, pal, JNI_ABORT);
    writePixels(env, bitmap, array, p, w, h);
}

/* Blend of base a with blend b (both 0..1) in the given mode. */
static float blend(int mode, float a, float b)
{
    switch (mode) {
    case 0: return b;                                              /* normal */
    case 1: return a * b;                                          /* multiply */
    case 2: return 1 - (1 - a) * (1 - b);                          /* screen */
    case 3: return a < 0.5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b); /* overlay */
    case 4: return fminf(a, b);                                    /* darken */
    case 5: return fmaxf(a, b);                                    /* lighten */
    case 6: return b >= 1 ? 1 : fminf(1, a / (1 - b));             /* colour dodge */
    case 7: return b <= 0 ? 0 : fmaxf(0, 1 - (1 - a) / b);         /* colour burn */
    case 8: return b < 0.5f ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b); /* hard light */
    case 9: return b < 0.5f ? 2 * a * b + a * a * (1 - 2 * b)      /* soft light */
                            : 2 * a * (1 - b) + sqrtf(a) * (2 * b - 1);
    case 10: return fabsf(a - b);                                  /* difference */
    case 11: return a + b - 2 * a * b;                             /* exclusion */
    case 12: return fminf(1, a + b);                               /* add */
    case 13: return fmaxf(0, a - b);                               /* subtract */
    case 14: return fmaxf(0, a + b - 1);                           /* linear burn */
    case 15: return b <= 0 ? 1 : fminf(1, a / b);                  /* divide */
    case 16: return (a + b) / 2;                                   /* average */
    case 17: return 1 - fabsf(1 - a - b);                          /* negation */
    case 18: return fminf(1, fmaxf(0, a + 2 * b - 1));             /* linear light */
    case 19: return b < 0.5f ? fminf(a, 2 * b) : fmaxf(a, 2 * b - 1); /* pin light */
    case 20: return b < 0.5f ? blend(7, a, 2 * b) : blend(6, a, 2 * b - 1); /* vivid light */
    case 21: return a + b >= 1 ? 1 : 0;                            /* hard mix */
    }
    return a;
}

JNIEXPORT void JNICALL Java_com_cysatix_utils_ImageUtils_overlay(
        JNIEnv *env, jclass clazz, jobject bitmap, jfloat strength, jintArray mask,
        jint maskWidth, jint maskHeight, jintArray colors, jint count, jint offset)
{
    jintArray array;
    jint w, h;
    jint *p = readPixels(env, bitmap, &array, &w, &h);
    jint *m = (*env)->GetIntArrayElements(env, mask, NULL);
    jint *c = (*env)->GetIntArrayElements(env, colors, NULL);
    for (jint y = 0; y < h; y++) {
        for (jint x = 0; x < w; x++) {
            jint *px = &p[x + y * w];
            int k = 0;
            while (k < count && ((*px ^ c[k]) & 0xffffff) != 0)
                k++;
            if (k == count)
                continue;
            jint mp = m[(x % maskWidth) + (y % maskHeight) * maskWidth];
            float t = strength * (((mp >> 24) & 0xff) / 255.f);
            jint out = *px & 0xff000000;
            for (int s = 0; s < 24; s += 8) {
                float a = ((*px >> s) & 0xff) / 255.f, b = ((mp >> s) & 0xff) / 255.f;
                float v = (a + (blend(offset, a, b) - a) * t) * 255 + 0.5f;
                out |= (jint) fminf(255, fmaxf(0, v)) << s;
            }
            *px = out;
        }
    }
    (*env)->ReleaseIntArrayElements(env, colors, c, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, mask, m, JNI_ABORT);
    writePixels(env, bitmap, array, p, w, h);
}
