/*
 * Stand-in for the game's native library libgame.so (the cocos2d-x game, not rebuilt): each
 * native method of com.brirolix.common.AndroidApi that Java calls prints its name and arguments on one line.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *name, int count, jstring *args)
{
	printf("libgame %s", name);
	for (int i = 0; i < count; i++) {
		const char *s = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : NULL;
		printf(" [%s]", s ? s : "null");
		if (s)
			(*env)->ReleaseStringUTFChars(env, args[i], s);
	}
	printf("\n");
	fflush(stdout);
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_brirolix_common_AndroidApi_##name

NATIVE(nativeSetCommandLine)(JNIEnv *env, jclass cls, jstring cmd)
{
	print(env, "nativeSetCommandLine", 1, &cmd);
}

NATIVE(nativeWebviewRecharge)(JNIEnv *env, jclass cls, jstring type)
{
	print(env, "nativeWebviewRecharge", 1, &type);
}

NATIVE(nativeWebViewClose)(JNIEnv *env, jclass cls, jstring type)
{
	print(env, "nativeWebViewClose", 1, &type);
}

NATIVE(nativeWebSendRefreshUserInfo)(JNIEnv *env, jclass cls, jstring type)
{
	print(env, "nativeWebSendRefreshUserInfo", 1, &type);
}

NATIVE(handleWebViewEventMsg)(JNIEnv *env, jclass cls, jstring type, jstring event)
{
	jstring args[] = { type, event };
	print(env, "handleWebViewEventMsg", 2, args);
}

NATIVE(handleWebViewWeChatShare)(JNIEnv *env, jclass cls, jstring type, jstring event,
		jstring msgBoxTitle, jstring msgBoxText, jstring weChatTitle, jstring weChatText,
		jstring weChatUrl)
{
	jstring args[] = { type, event, msgBoxTitle, msgBoxText, weChatTitle, weChatText, weChatUrl };
	print(env, "handleWebViewWeChatShare", 7, args);
}

NATIVE(startLoadWebView)(JNIEnv *env, jclass cls, jstring type)
{
	print(env, "startLoadWebView", 1, &type);
}

NATIVE(finishLoadWebView)(JNIEnv *env, jclass cls, jstring type)
{
	print(env, "finishLoadWebView", 1, &type);
}

NATIVE(setWebViewTitleText)(JNIEnv *env, jclass cls, jstring type, jstring title)
{
	jstring args[] = { type, title };
	print(env, "setWebViewTitleText", 2, args);
}
