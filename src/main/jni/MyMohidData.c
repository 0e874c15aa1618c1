/*
 * MyMohidData: the names of the masjid server's endpoints, relative to the baseUrl preference,
 * and the salt of UpdateHelper.get_SHA_512_SecurePassword. The stand-in server in stubs/ serves
 * the same names.
 */
#include <jni.h>

#define MYMOHID_STRING(method, value) \
    JNIEXPORT jstring JNICALL Java_com_gallenex_mymohid_UpdateHelper_##method(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

MYMOHID_STRING(getUApi, "get_categories")
MYMOHID_STRING(getPrApi, "get_programs")
MYMOHID_STRING(getFrApi, "get_fundraiser")
MYMOHID_STRING(getFrFeeApi, "fr_ticket_payment")
MYMOHID_STRING(getPrRegApi, "program_registration")
MYMOHID_STRING(getDonApi, "donation_payment")
MYMOHID_STRING(getFrDonApi, "fr_donation_payment")
MYMOHID_STRING(getKey, "mymohid-masjid-salt")
