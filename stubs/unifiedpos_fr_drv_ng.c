/*
 * Stand-in for the printer maker's native library unifiedpos_fr_drv_ng, which can't be had here.
 * It implements every native method of ru.talrevo.fr_drv_ng.jpos.FiscalPrinterServiceNgNative
 * over a plain stand-in printer: each instance keeps its properties as text pairs, first from the
 * configuration (setConfigKV), then from setters and earlier calls; each printing call writes one
 * line, its name and its arguments, on the paper: the file named by the configuration key
 * PaperFile, else standard output. Out-of-order calls throw jpos.JposException with the JavaPOS
 * error codes.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NAT(ret, name) JNIEXPORT ret JNICALL Java_ru_talrevo_fr_1drv_1ng_jpos_FiscalPrinterServiceNgNative_##name
#define E_CLOSED 101
#define E_NOTCLAIMED 103
#define E_DISABLED 105
#define E_ILLEGAL 106
#define E_NOEXIST 109
#define PS_MONITOR 1

typedef struct { int n; char **k, **v; } Store;

static int fail(JNIEnv *e, int code, const char *msg)
{
	jclass c = (*e)->FindClass(e, "jpos/JposException");
	jmethodID m = (*e)->GetMethodID(e, c, "<init>", "(ILjava/lang/String;)V");
	(*e)->Throw(e, (*e)->NewObject(e, c, m, code, (*e)->NewStringUTF(e, msg)));
	return 0;
}

static jfieldID handle(JNIEnv *e, jobject o)
{
	return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "nativeHandle", "J");
}

/* The instance's store, kept in nativeHandle; after deleteInstance there is none. */
static Store *self(JNIEnv *e, jobject o, int quiet)
{
	Store *s = (Store *)(intptr_t)(*e)->GetLongField(e, o, handle(e, o));
	if (!s && !quiet) fail(e, E_CLOSED, "The service instance was deleted");
	return s;
}

static const char *get(Store *s, const char *k)
{
	for (int i = 0; i < s->n; i++)
		if (!strcmp(s->k[i], k)) return s->v[i];
	return NULL;
}

static void put(Store *s, const char *k, const char *v)
{
	for (int i = 0; i < s->n; i++)
		if (!strcmp(s->k[i], k)) { free(s->v[i]); s->v[i] = strdup(v ? v : ""); return; }
	s->k = realloc(s->k, (s->n + 1) * sizeof(char *));
	s->v = realloc(s->v, (s->n + 1) * sizeof(char *));
	s->k[s->n] = strdup(k);
	s->v[s->n++] = strdup(v ? v : "");
}

static long long num(Store *s, const char *k)
{
	const char *v = get(s, k);
	return !v ? 0 : !strcmp(v, "true") ? 1 : atoll(v);
}

static void putnum(Store *s, const char *k, long long v)
{
	char b[32];
	snprintf(b, sizeof b, "%lld", v);
	put(s, k, b);
}

/* Copies a Java string to the C heap; null gives NULL. */
static char *cstr(JNIEnv *e, jstring j)
{
	if (!j) return NULL;
	const char *u = (*e)->GetStringUTFChars(e, j, NULL);
	char *r = strdup(u);
	(*e)->ReleaseStringUTFChars(e, j, u);
	return r;
}

enum { OPEN = 1, CLAIMED, ENABLED };

/* The store of a device that is at least open, claimed or enabled, as need says; else throws. */
static Store *device(JNIEnv *e, jobject o, int need)
{
	Store *s = self(e, o, 0);
	if (!s) return NULL;
	if (num(s, "State") == 1) fail(e, E_CLOSED, "The device is not open");
	else if (need >= CLAIMED && !num(s, "Claimed")) fail(e, E_NOTCLAIMED, "The device is not claimed");
	else if (need >= ENABLED && !num(s, "DeviceEnabled")) fail(e, E_DISABLED, "The device is not enabled");
	else return s;
	return NULL;
}

static FILE *paper(Store *s)
{
	const char *path = get(s, "PaperFile");
	return path && *path ? fopen(path, "a") : stdout;
}

/*
 * Checks that the device is enabled, then writes the call on the paper and gives the store. fmt
 * has one letter an argument: s text, j currency (a long with four implied decimals), i int,
 * z boolean.
 */
static Store *out(JNIEnv *e, jobject o, const char *name, const char *fmt, ...)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return NULL;
	FILE *f = paper(s);
	if (!f) return fail(e, 111, "The paper can't be written"), NULL;
	va_list ap;
	va_start(ap, fmt);
	fputs(name, f);
	for (const char *p = fmt; *p; p++) {
		if (*p == 's') {
			char *t = cstr(e, va_arg(ap, jstring));
			fprintf(f, " \"%s\"", t ? t : "");
			free(t);
		} else if (*p == 'j') {
			long long v = va_arg(ap, jlong);
			fprintf(f, " %s%lld.%04lld", v < 0 ? "-" : "", llabs(v) / 10000, llabs(v) % 10000);
		} else if (*p == 'z') {
			fputs(va_arg(ap, int) ? " true" : " false", f);
		} else {
			fprintf(f, " %d", va_arg(ap, int));
		}
	}
	va_end(ap);
	fputc('\n', f);
	if (f == stdout) fflush(f); else fclose(f);
	return s;
}

/* Moves PrinterState from one document state to another, or throws when the printer is elsewhere. */
static int mode(JNIEnv *e, jobject o, int from, int to)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return 0;
	if (num(s, "PrinterState") != from) return fail(e, E_ILLEGAL, "Not allowed in the current printer state");
	putnum(s, "PrinterState", to);
	return 1;
}

/* The first line of a firmware file is its version. */
static char *firmware(JNIEnv *e, jstring file)
{
	char *name = cstr(e, file), line[256];
	FILE *f = name ? fopen(name, "r") : NULL;
	free(name);
	if (!f || !fgets(line, sizeof line, f)) {
		if (f) fclose(f);
		fail(e, E_NOEXIST, "The firmware file can't be read");
		return NULL;
	}
	fclose(f);
	line[strcspn(line, "\r\n")] = 0;
	return strdup(line);
}

static void setout(JNIEnv *e, jobjectArray a, const char *v)
{
	if (a && (*e)->GetArrayLength(e, a) > 0)
		(*e)->SetObjectArrayElement(e, a, 0, (*e)->NewStringUTF(e, v));
}

#define GETZ(P) NAT(jboolean, get##P)(JNIEnv *e, jobject o) { Store *s = self(e, o, 0); return s && num(s, #P); }
#define GETI(P) NAT(jint, get##P)(JNIEnv *e, jobject o) { Store *s = self(e, o, 0); return s ? (jint)num(s, #P) : 0; }
#define GETS(P) NAT(jstring, get##P)(JNIEnv *e, jobject o) { Store *s = self(e, o, 0); \
	const char *v = s ? get(s, #P) : NULL; return s ? (*e)->NewStringUTF(e, v ? v : "") : NULL; }
#define SETZ(P) NAT(void, set##P)(JNIEnv *e, jobject o, jboolean v) { Store *s = self(e, o, 0); if (s) put(s, #P, v ? "true" : "false"); }
#define SETI(P) NAT(void, set##P)(JNIEnv *e, jobject o, jint v) { Store *s = self(e, o, 0); if (s) putnum(s, #P, v); }
#define SETS(P) NAT(void, set##P)(JNIEnv *e, jobject o, jstring v) { Store *s = self(e, o, 0); \
	char *t = cstr(e, v); if (s) put(s, #P, t); free(t); }
#define ZZ(P) GETZ(P) SETZ(P)
#define II(P) GETI(P) SETI(P)
#define SS(P) GETS(P) SETS(P)
#define ENV JNIEnv *e, jobject o
/* A call that only prints, with its JNI parameters and its argument letters. */
#define PRINT(name, params, fmt, ...) NAT(void, name) params { out(e, o, #name, fmt, ##__VA_ARGS__); }
/* A call that moves PrinterState, then prints. */
#define DOC(name, from, to, params, fmt, ...) NAT(void, name) params \
	{ if (mode(e, o, from, to)) out(e, o, #name, fmt, ##__VA_ARGS__); }

NAT(void, ctor)(JNIEnv *e, jobject o)
{
	Store *s = calloc(1, sizeof(Store));
	putnum(s, "State", 1);
	putnum(s, "PrinterState", PS_MONITOR);
	(*e)->SetLongField(e, o, handle(e, o), (jlong)(intptr_t)s);
}

NAT(void, setConfigKV)(JNIEnv *e, jobject o, jstring k, jstring v)
{
	Store *s = self(e, o, 0);
	char *ck = cstr(e, k), *cv = cstr(e, v);
	if (s && ck) put(s, ck, cv);
	free(ck);
	free(cv);
}

NAT(void, deleteInstance)(JNIEnv *e, jobject o)
{
	Store *s = self(e, o, 0);
	if (!s) return;
	for (int i = 0; i < s->n; i++) { free(s->k[i]); free(s->v[i]); }
	free(s->k);
	free(s->v);
	free(s);
	(*e)->SetLongField(e, o, handle(e, o), 0);
}

/* The session: open, claim, enable, release, close. */

NAT(void, open)(JNIEnv *e, jobject o, jstring name, jobject callbacks)
{
	Store *s = self(e, o, 0);
	if (!s) return;
	if (num(s, "State") != 1) { fail(e, E_ILLEGAL, "The device is already open"); return; }
	putnum(s, "State", 2);
}

NAT(void, claim)(JNIEnv *e, jobject o, jint timeout)
{
	Store *s = device(e, o, OPEN);
	if (s) putnum(s, "Claimed", 1);
}

NAT(void, setDeviceEnabled)(JNIEnv *e, jobject o, jboolean v)
{
	Store *s = device(e, o, CLAIMED);
	if (!s) return;
	putnum(s, "DeviceEnabled", v);
}

NAT(void, release)(JNIEnv *e, jobject o)
{
	Store *s = device(e, o, CLAIMED);
	if (!s) return;
	putnum(s, "Claimed", 0);
	putnum(s, "DeviceEnabled", 0);
}

NAT(void, close)(JNIEnv *e, jobject o)
{
	Store *s = device(e, o, OPEN);
	if (!s) return;
	putnum(s, "Claimed", 0);
	putnum(s, "DeviceEnabled", 0);
	putnum(s, "State", 1);
}

NAT(jint, getState)(JNIEnv *e, jobject o)
{
	Store *s = self(e, o, 1);
	return s ? (jint)num(s, "State") : 1;
}

SETI(State)

/* jposVersion "1.14" of the configuration gives 1014000. */
NAT(jint, getDeviceServiceVersion)(JNIEnv *e, jobject o)
{
	Store *s = self(e, o, 0);
	int major = 0, minor = 0, build = 0;
	const char *v = s ? get(s, "jposVersion") : NULL;
	if (v) sscanf(v, "%d.%d.%d", &major, &minor, &build);
	return major * 1000000 + minor * 1000 + build;
}

/* The health check tries the paper. */
NAT(void, checkHealth)(JNIEnv *e, jobject o, jint level)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	FILE *f = paper(s);
	char text[64];
	snprintf(text, sizeof text, "HCheck level %d: %s", level, f ? "Successful" : "Failed, the paper can't be written");
	if (f && f != stdout) fclose(f);
	put(s, "CheckHealthText", text);
	out(e, o, "checkHealth", "i", level);
}

NAT(void, directIO)(JNIEnv *e, jobject o, jint command, jintArray data, jobject object)
{
	jint d = 0;
	if (data && (*e)->GetArrayLength(e, data) > 0) (*e)->GetIntArrayRegion(e, data, 0, 1, &d);
	jclass str = (*e)->FindClass(e, "java/lang/String");
	out(e, o, "directIO", "iis", command, d, object && (*e)->IsInstanceOf(e, object, str) ? (jstring)object : NULL);
}

GETS(CheckHealthText)
GETZ(Claimed)
GETZ(DeviceEnabled)
GETS(DeviceServiceDescription)
ZZ(FreezeEvents)
GETS(PhysicalDeviceDescription)
GETS(PhysicalDeviceName)

/* Capabilities, from the configuration. */

GETZ(CapPositiveSubtotalAdjustment) GETZ(CapCompareFirmwareVersion) GETZ(CapUpdateFirmware)
GETZ(CapStatisticsReporting) GETZ(CapUpdateStatistics) GETZ(CapAdditionalHeader)
GETZ(CapAdditionalTrailer) GETZ(CapChangeDue) GETZ(CapEmptyReceiptIsVoidable)
GETZ(CapFiscalReceiptStation) GETZ(CapFiscalReceiptType) GETZ(CapMultiContractor)
GETZ(CapOnlyVoidLastItem) GETZ(CapPackageAdjustment) GETZ(CapPostPreLine) GETZ(CapSetCurrency)
GETZ(CapTotalizerType) GETZ(CapAdditionalLines) GETZ(CapAmountAdjustment) GETZ(CapAmountNotPaid)
GETZ(CapCheckTotal) GETZ(CapCoverSensor) GETZ(CapDoubleWidth) GETZ(CapDuplicateReceipt)
GETZ(CapFixedOutput) GETZ(CapHasVatTable) GETZ(CapIndependentHeader) GETZ(CapItemList)
GETZ(CapJrnEmptySensor) GETZ(CapJrnNearEndSensor) GETZ(CapJrnPresent) GETZ(CapNonFiscalMode)
GETZ(CapOrderAdjustmentFirst) GETZ(CapPercentAdjustment) GETZ(CapPositiveAdjustment)
GETZ(CapPowerLossReport) GETI(CapPowerReporting) GETZ(CapPredefinedPaymentLines)
GETZ(CapReceiptNotPaid) GETZ(CapRecEmptySensor) GETZ(CapRecNearEndSensor) GETZ(CapRecPresent)
GETZ(CapRemainingFiscalMemory) GETZ(CapReservedWord) GETZ(CapSetHeader) GETZ(CapSetPOSID)
GETZ(CapSetStoreFiscalID) GETZ(CapSetTrailer) GETZ(CapSetVatTable) GETZ(CapSlpEmptySensor)
GETZ(CapSlpFiscalDocument) GETZ(CapSlpFullSlip) GETZ(CapSlpNearEndSensor) GETZ(CapSlpPresent)
GETZ(CapSlpValidation) GETZ(CapSubAmountAdjustment) GETZ(CapSubPercentAdjustment)
GETZ(CapSubtotal) GETZ(CapTrainingMode) GETZ(CapValidateJournal) GETZ(CapXReport)

/* Properties, from the configuration, their setters and earlier calls. */

GETI(AmountDecimalPlaces)
NAT(jint, getAmountDecimalPlace)(JNIEnv *e, jobject o)
{
	return Java_ru_talrevo_fr_1drv_1ng_jpos_FiscalPrinterServiceNgNative_getAmountDecimalPlaces(e, o);
}
GETI(ActualCurrency) SS(AdditionalHeader) SS(AdditionalTrailer) SS(ChangeDue) II(ContractorId)
II(DateType) II(FiscalReceiptStation) II(FiscalReceiptType) II(MessageType) SS(PostLine)
SS(PreLine) II(TotalizerType) ZZ(AsyncMode) ZZ(CheckTotal) GETI(CountryCode) GETZ(CoverOpen)
GETZ(DayOpened) GETI(DescriptionLength) ZZ(DuplicateReceipt) GETI(ErrorLevel) GETI(ErrorOutID)
GETI(ErrorState) GETI(ErrorStation) GETS(ErrorString) ZZ(FlagWhenIdle) GETZ(JrnEmpty)
GETZ(JrnNearEnd) GETI(MessageLength) GETI(NumHeaderLines) GETI(NumTrailerLines)
GETI(NumVatRates) GETI(OutputID) II(PowerNotify) GETI(PowerState) GETS(PredefinedPaymentLines)
GETI(PrinterState) GETI(QuantityDecimalPlaces) GETI(QuantityLength) GETZ(RecEmpty)
GETZ(RecNearEnd) GETI(RemainingFiscalMemory) GETS(ReservedWord) GETZ(SlpEmpty) GETZ(SlpNearEnd)
II(SlipSelection) GETZ(TrainingModeActive)

NAT(void, setCurrency)(JNIEnv *e, jobject o, jint c)
{
	Store *s = device(e, o, ENABLED);
	if (s) putnum(s, "ActualCurrency", c);
}

/* Documents and their printer states. */

DOC(beginFiscalReceipt, PS_MONITOR, 2, (ENV, jboolean h), "z", h)
DOC(beginFiscalDocument, PS_MONITOR, 5, (ENV, jint a), "i", a)
DOC(endFiscalDocument, 5, PS_MONITOR, (ENV), "")
DOC(beginFixedOutput, PS_MONITOR, 6, (ENV, jint st, jint t), "ii", st, t)
DOC(endFixedOutput, 6, PS_MONITOR, (ENV), "")
DOC(beginItemList, PS_MONITOR, 7, (ENV, jint v), "i", v)
DOC(endItemList, 7, PS_MONITOR, (ENV), "")
DOC(beginNonFiscal, PS_MONITOR, 9, (ENV), "")
DOC(endNonFiscal, 9, PS_MONITOR, (ENV), "")

/* A receipt ends numbered: its number counts up, its running total starts again. */
NAT(void, endFiscalReceipt)(JNIEnv *e, jobject o, jboolean h)
{
	Store *s = mode(e, o, 2, PS_MONITOR) ? out(e, o, "endFiscalReceipt", "z", h) : NULL;
	if (!s) return;
	putnum(s, "Data.3", num(s, "Data.3") + 1);
	putnum(s, "Data.1", 0);
}

/* A sold item adds its price to the receipt's total (getData 1) and its VAT's totalizer. */
NAT(void, printRecItem)(JNIEnv *e, jobject o, jstring d, jlong p, jint q, jint v, jlong u, jstring n)
{
	Store *s = out(e, o, "printRecItem", "sjiijs", d, p, q, v, u, n);
	if (!s) return;
	char k[32];
	snprintf(k, sizeof k, "Total.%d", v);
	putnum(s, k, num(s, k) + p);
	putnum(s, "Data.1", num(s, "Data.1") + p);
}

/* A Z report counts up (getData 7) and starts the VAT totalizers again. */
NAT(void, printZReport)(JNIEnv *e, jobject o)
{
	Store *s = out(e, o, "printZReport", "");
	if (!s) return;
	for (int i = 0; i < s->n; i++)
		if (!strncmp(s->k[i], "Total.", 6)) put(s, s->k[i], "0");
	putnum(s, "Data.7", num(s, "Data.7") + 1);
}

NAT(void, beginTraining)(JNIEnv *e, jobject o)
{
	Store *s = out(e, o, "beginTraining", "");
	if (s) put(s, "TrainingModeActive", "true");
}

NAT(void, endTraining)(JNIEnv *e, jobject o)
{
	Store *s = out(e, o, "endTraining", "");
	if (s) put(s, "TrainingModeActive", "false");
}

PRINT(beginInsertion, (ENV, jint t), "i", t)
PRINT(beginRemoval, (ENV, jint t), "i", t)
PRINT(endInsertion, (ENV), "")
PRINT(endRemoval, (ENV), "")
PRINT(clearError, (ENV), "")
PRINT(clearOutput, (ENV), "")
PRINT(printDuplicateReceipt, (ENV), "")
PRINT(printFiscalDocumentLine, (ENV, jstring l), "s", l)
PRINT(printFixedOutput, (ENV, jint t, jint c, jstring l), "iis", t, c, l)
PRINT(printNormal, (ENV, jint st, jstring d), "is", st, d)
PRINT(printPeriodicTotalsReport, (ENV, jstring a, jstring b), "ss", a, b)
PRINT(printPowerLossReport, (ENV), "")
PRINT(printRecItemAdjustment, (ENV, jint t, jstring d, jlong a, jint v), "isji", t, d, a, v)
PRINT(printRecItemAdjustmentVoid, (ENV, jint t, jstring d, jlong a, jint v), "isji", t, d, a, v)
PRINT(printRecMessage, (ENV, jstring m), "s", m)
PRINT(printRecNotPaid, (ENV, jstring d, jlong a), "sj", d, a)
PRINT(printRecRefund, (ENV, jstring d, jlong a, jint v), "sji", d, a, v)
PRINT(printRecRefundVoid, (ENV, jstring d, jlong a, jint v), "sji", d, a, v)
PRINT(printRecSubtotal, (ENV, jlong a), "j", a)
PRINT(printRecSubtotalAdjustment, (ENV, jint t, jstring d, jlong a), "isj", t, d, a)
PRINT(printRecSubtotalAdjustVoid, (ENV, jint t, jlong a), "ij", t, a)
PRINT(printRecTotal, (ENV, jlong t, jlong p, jstring d), "jjs", t, p, d)
PRINT(printRecVoid, (ENV, jstring d), "s", d)
PRINT(printRecVoidItem, (ENV, jstring d, jlong a, jint q, jint t, jlong j, jint v), "sjiiji", d, a, q, t, j, v)
PRINT(printRecItemVoid, (ENV, jstring d, jlong p, jint q, jint t, jlong a, jstring v), "sjiijs", d, p, q, t, a, v)
PRINT(printRecItemRefund, (ENV, jstring d, jlong p, jint q, jint t, jlong a, jstring v), "sjiijs", d, p, q, t, a, v)
PRINT(printRecItemRefundVoid, (ENV, jstring d, jlong p, jint q, jint t, jlong a, jstring v), "sjiijs", d, p, q, t, a, v)
PRINT(printRecItemFuel, (ENV, jstring d, jlong p, jint q, jint v, jlong u, jstring n, jlong x, jstring xn), "sjiijsjs", d, p, q, v, u, n, x, xn)
PRINT(printRecItemFuelVoid, (ENV, jstring d, jlong p, jint v, jlong x), "sjij", d, p, v, x)
PRINT(printRecPackageAdjustment, (ENV, jint t, jstring d, jstring v), "iss", t, d, v)
PRINT(printRecPackageAdjustVoid, (ENV, jint t, jstring v), "is", t, v)
PRINT(printRecCash, (ENV, jlong a), "j", a)
PRINT(printRecTaxID, (ENV, jstring t), "s", t)
PRINT(printReport, (ENV, jint t, jstring a, jstring b), "iss", t, a, b)
PRINT(printXReport, (ENV), "")
PRINT(resetPrinter, (ENV), "")
PRINT(verifyItem, (ENV, jstring n, jint v), "si", n, v)

/* Settings that the printer keeps; each is also printed. */

NAT(void, setDate)(JNIEnv *e, jobject o, jstring d)
{
	char *t = cstr(e, d);
	Store *s = out(e, o, "setDate", "s", d);
	if (s) put(s, "Date", t);
	free(t);
}

static void keep(JNIEnv *e, jobject o, const char *name, const char *fmt, int n, jstring v, jboolean w,
		const char *key)
{
	char k[64], *t = cstr(e, v);
	snprintf(k, sizeof k, "%s.%d", key, n);
	Store *s = out(e, o, name, fmt, n, v, w);
	if (s) put(s, k, t);
	free(t);
}

NAT(void, setHeaderLine)(JNIEnv *e, jobject o, jint n, jstring t, jboolean w)
{
	keep(e, o, "setHeaderLine", "isz", n, t, w, "HeaderLine");
}

NAT(void, setTrailerLine)(JNIEnv *e, jobject o, jint n, jstring t, jboolean w)
{
	keep(e, o, "setTrailerLine", "isz", n, t, w, "TrailerLine");
}

/* A VAT value waits until setVatTable sends the table. */
NAT(void, setVatValue)(JNIEnv *e, jobject o, jint id, jstring v)
{
	keep(e, o, "setVatValue", "is", id, v, 0, "VatValue");
}

NAT(void, setVatTable)(JNIEnv *e, jobject o)
{
	Store *s = out(e, o, "setVatTable", "");
	if (!s) return;
	for (int i = 0; i < s->n; i++)
		if (!strncmp(s->k[i], "VatValue.", 9)) {
			char k[64];
			snprintf(k, sizeof k, "VatRate.%s", s->k[i] + 9);
			put(s, k, s->v[i]);
		}
}

NAT(void, setPOSID)(JNIEnv *e, jobject o, jstring id, jstring cashier)
{
	char *a = cstr(e, id), *b = cstr(e, cashier);
	Store *s = out(e, o, "setPOSID", "ss", id, cashier);
	if (s) {
		put(s, "POSID", a);
		put(s, "CashierID", b);
	}
	free(a);
	free(b);
}

NAT(void, setStoreFiscalID)(JNIEnv *e, jobject o, jstring id)
{
	char *t = cstr(e, id);
	Store *s = out(e, o, "setStoreFiscalID", "s", id);
	if (s) put(s, "StoreFiscalID", t);
	free(t);
}

/* Queries with out-parameters. */

NAT(void, getDate)(JNIEnv *e, jobject o, jobjectArray date)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	const char *d = get(s, "Date");
	char now[16];
	time_t t = time(NULL);
	strftime(now, sizeof now, "%d%m%Y%H%M", localtime(&t));
	setout(e, date, d ? d : now);
}

/* data[0] is the value kept under the key that fmt makes of id, "0" when there is none. */
static void query(JNIEnv *e, jobject o, const char *fmt, int id, jobjectArray data)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	char k[32];
	snprintf(k, sizeof k, fmt, id);
	const char *v = get(s, k);
	setout(e, data, v ? v : "0");
}

/* An item's value: Data.N of the configuration or of earlier calls. */
NAT(void, getData)(JNIEnv *e, jobject o, jint item, jintArray optArgs, jobjectArray data)
{
	query(e, o, "Data.%d", item, data);
}

/* A VAT's totalizer: the prices of the items sold at it since the last Z report. */
NAT(void, getTotalizer)(JNIEnv *e, jobject o, jint vatID, jint optArgs, jobjectArray data)
{
	query(e, o, "Total.%d", vatID, data);
}

NAT(void, getVatEntry)(JNIEnv *e, jobject o, jint vatID, jint optArgs, jintArray rate)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	char k[32];
	snprintf(k, sizeof k, "VatRate.%d", vatID);
	jint r = (jint)num(s, k);
	if (rate && (*e)->GetArrayLength(e, rate) > 0) (*e)->SetIntArrayRegion(e, rate, 0, 1, &r);
}

/* Statistics: Stat.name pairs; a buffer lists "name=value" pairs, joined by commas. */

static void statistics(JNIEnv *e, jobject o, const char *name, jstring buffer, int reset)
{
	char *b = cstr(e, buffer);
	Store *s = out(e, o, name, "s", buffer);
	if (s) {
		char k[128];
		if (reset && (!b || !*b)) {
			for (int i = 0; i < s->n; i++)
				if (!strncmp(s->k[i], "Stat.", 5)) put(s, s->k[i], "0");
		} else
			for (char *p = strtok(b, ","); p; p = strtok(NULL, ",")) {
				char *eq = strchr(p, '=');
				if (eq) *eq = 0;
				snprintf(k, sizeof k, "Stat.%s", p);
				put(s, k, reset || !eq ? "0" : eq + 1);
			}
	}
	free(b);
}

NAT(void, updateStatistics)(JNIEnv *e, jobject o, jstring b) { statistics(e, o, "updateStatistics", b, 0); }
NAT(void, resetStatistics)(JNIEnv *e, jobject o, jstring b) { statistics(e, o, "resetStatistics", b, 1); }

/* buffer[0] names the statistics asked for, empty for all, and receives their pairs. */
NAT(void, retrieveStatistics)(JNIEnv *e, jobject o, jobjectArray buffer)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	jstring req = (*e)->GetObjectArrayElement(e, buffer, 0);
	char *asked = cstr(e, req), *res = calloc(1, 1), *want = malloc(asked ? strlen(asked) + 3 : 3);
	sprintf(want, ",%s,", asked ? asked : "");
	size_t len = 0;
	for (int i = 0; i < s->n; i++) {
		if (strncmp(s->k[i], "Stat.", 5)) continue;
		const char *n = s->k[i] + 5;
		size_t nl = strlen(n);
		char key[128];
		snprintf(key, sizeof key, ",%s,", n);
		if (asked && *asked && !strstr(want, key)) continue;
		res = realloc(res, len + nl + strlen(s->v[i]) + 3);
		len += sprintf(res + len, "%s%s=%s", len ? "," : "", n, s->v[i]);
	}
	setout(e, buffer, res);
	free(asked);
	free(want);
	free(res);
}

/* Firmware: a file's first line is compared with FirmwareVersion, or becomes it. */

NAT(void, compareFirmwareVersion)(JNIEnv *e, jobject o, jstring file, jintArray result)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	char *v = firmware(e, file);
	if (!v) return;
	const char *have = get(s, "FirmwareVersion");
	int c = have ? strverscmp(v, have) : 0;
	jint r = !have ? 5 : c < 0 ? 1 : c == 0 ? 2 : 3;
	free(v);
	if (result && (*e)->GetArrayLength(e, result) > 0) (*e)->SetIntArrayRegion(e, result, 0, 1, &r);
}

NAT(void, updateFirmware)(JNIEnv *e, jobject o, jstring file)
{
	Store *s = device(e, o, ENABLED);
	if (!s) return;
	char *v = firmware(e, file);
	if (v && out(e, o, "updateFirmware", "s", file)) put(s, "FirmwareVersion", v);
	free(v);
}
