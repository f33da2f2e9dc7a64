/* Stand-in for the game's native library "game" (libgame.so): each native that the Java side
 * calls writes one line with its arguments to stderr (stdout belongs to the test runner). */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *name, jstring args, jint status) {
	const char *text = (*env)->GetStringUTFChars(env, args, NULL);
	fprintf(stderr, "game: %s(\"%s\", %d)\n", name, text, (int) status);
	(*env)->ReleaseStringUTFChars(env, args, text);
}

JNIEXPORT void JNICALL Java_org_cyvilio_artbook_testAnd_finishVideo(JNIEnv *env, jclass cls, jstring args, jint status) {
	report(env, "finishVideo", args, status);
}

JNIEXPORT void JNICALL Java_org_cyvilio_artbook_testAnd_finishPlaySound(JNIEnv *env, jclass cls, jstring temp, jint i) {
	report(env, "finishPlaySound", temp, i);
}
