/*
 * libSafeKBCrypter: the native side of com.misarel.safekb.sec.SafeKBCrypter.
 * SM4 and AES (128 bit, ECB, PKCS#7 padding) through OpenSSL's libcrypto; the key is the given
 * string's bytes, zero-padded or cut to 16. Ciphertext travels as upper-case hex. A text that
 * does not decrypt gives "".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

static jstring crypt(JNIEnv *env, jstring jtext, jstring jkey, const EVP_CIPHER *cipher, int enc) {
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    const char *key = (*env)->GetStringUTFChars(env, jkey, NULL);
    unsigned char k[16] = {0};
    size_t keyLen = strlen(key);
    memcpy(k, key, keyLen < 16 ? keyLen : 16);

    size_t textLen = strlen(text);
    size_t inLen = enc ? textLen : textLen / 2;
    unsigned char *in = malloc(inLen + 1);
    unsigned char *out = malloc(inLen + 32);
    char *result = NULL;
    int ok = 1, len = 0, fin = 0;
    if (enc) {
        memcpy(in, text, inLen);
    } else {
        for (size_t i = 0; i < inLen && ok; i++) {
            unsigned int b;
            ok = sscanf(text + 2 * i, "%2x", &b) == 1;
            in[i] = (unsigned char) b;
        }
    }

    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    ok = ok && EVP_CipherInit_ex(ctx, cipher, NULL, k, NULL, enc)
            && EVP_CipherUpdate(ctx, out, &len, in, (int) inLen)
            && EVP_CipherFinal_ex(ctx, out + len, &fin);
    EVP_CIPHER_CTX_free(ctx);
    len += fin;

    if (!ok) {
        result = calloc(1, 1);
    } else if (enc) {
        result = malloc(2 * len + 1);
        for (int i = 0; i < len; i++) {
            sprintf(result + 2 * i, "%02X", out[i]);
        }
        result[2 * len] = 0;
    } else {
        result = malloc(len + 1);
        memcpy(result, out, len);
        result[len] = 0;
    }
    jstring ret = (*env)->NewStringUTF(env, result);
    free(in);
    free(out);
    free(result);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
    return ret;
}

JNIEXPORT jstring JNICALL Java_com_misarel_safekb_sec_SafeKBCrypter_encryptSM4(JNIEnv *env, jclass c, jstring t, jstring k) {
    return crypt(env, t, k, EVP_sm4_ecb(), 1);
}

JNIEXPORT jstring JNICALL Java_com_misarel_safekb_sec_SafeKBCrypter_decryptSM4(JNIEnv *env, jclass c, jstring t, jstring k) {
    return crypt(env, t, k, EVP_sm4_ecb(), 0);
}

JNIEXPORT jstring JNICALL Java_com_misarel_safekb_sec_SafeKBCrypter_encryptAES(JNIEnv *env, jclass c, jstring t, jstring k) {
    return crypt(env, t, k, EVP_aes_128_ecb(), 1);
}

JNIEXPORT jstring JNICALL Java_com_misarel_safekb_sec_SafeKBCrypter_decryptAES(JNIEnv *env, jclass c, jstring t, jstring k) {
    return crypt(env, t, k, EVP_aes_128_ecb(), 0);
}
