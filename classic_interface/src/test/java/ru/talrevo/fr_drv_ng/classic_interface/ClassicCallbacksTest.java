/*
 * Checks the callback wrappers end to end: a Java subclass is installed through classic_fr_drv_ng,
 * a trampoline makes the native side emit an event, and the subclass records what it gets. The
 * global slots live in native state across tests, so one test clears them before checking the
 * getters.
 */
package ru.talrevo.fr_drv_ng.classic_interface;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Java callbacks installed through classic_fr_drv_ng receive what the driver emits through its
 * trampolines, over the stand-in native library.
 */
public class ClassicCallbacksTest
{
    static class Messages extends LogCallbackV2
    {
        final List<String> got = new ArrayList<>();
        /**
         * Records that swigDirectorDisconnect ran, which lets the ownership test tell a freeing
         * delete from one that only drops the pointer.
         */
        boolean disconnected;

        @Override
        public void onLog(int severity, String logger, String msg)
        {
            got.add(severity + " " + logger + " " + msg);
        }

        @Override
        protected void swigDirectorDisconnect()
        {
            disconnected = true;
            super.swigDirectorDisconnect();
        }
    }

    @Test
    public void logCallbackV2ReceivesEachMessageOfTheDriver()
    {
        Messages cb = new Messages();
        classic_fr_drv_ng.installLogCallbackV2(cb);
        classic_fr_drv_ng._logV2Trampoline(2, "drv", 3, "connected", 9);
        classic_fr_drv_ng._logV2Trampoline(4, "transport", 5, "timeout!", 7);
        Messages other = new Messages();
        // Replacing the slot moves later messages to other; cb keeps only what it got before.
        classic_fr_drv_ng.setG_logCbV2(other);
        classic_fr_drv_ng._logV2Trampoline(1, "drv", 3, "after", 5);
        // The length passed after each string cuts it: "transport" with 5 gives "trans", and
        // "timeout!" with 7 gives "timeout".
        assertEquals(Arrays.asList("2 drv connected", "4 trans timeout"), cb.got);
        assertEquals(Arrays.asList("1 drv after"), other.got);
    }

    @Test
    public void logCallbackReceivesEachMessageOfTheDriver()
    {
        List<String> got = new ArrayList<>();
        LogCallback cb = new LogCallback() {
            @Override
            public void onLog(String msg) { got.add(msg); }
        };
        classic_fr_drv_ng.installLogCallback(cb);
        classic_fr_drv_ng._logTrampoline("one");
        // A null slot drops the message without failing, and setting cb again resumes delivery.
        classic_fr_drv_ng.setG_logCb(null);
        classic_fr_drv_ng._logTrampoline("unheard");
        assertNull(classic_fr_drv_ng.getG_logCb());
        classic_fr_drv_ng.setG_logCb(cb);
        classic_fr_drv_ng._logTrampoline("two");
        assertEquals(Arrays.asList("one", "two"), got);
    }

    @Test
    public void propertyCallbacksInstalledOnTheInterfaceReceiveTheirKeys()
    {
        List<String> got = new ArrayList<>();
        classic_interface ci = new classic_interface();
        classic_fr_drv_ng.installPropertyChangedCallback(ci, new PropertyChangedCallback() {
            @Override
            public void onPropertyChanged(String key) { got.add("changed " + key); }
        });
        classic_fr_drv_ng.installPropertyTouchedCallback(ci, new PropertyTouchedCallback() {
            @Override
            public void onPropertyTouched(String key) { got.add("touched " + key); }
        });
        classic_fr_drv_ng._propertyChangedTrampoline("Password");
        classic_fr_drv_ng._propertyTouchedTrampoline("Summ1");
        assertEquals(Arrays.asList("changed Password", "touched Summ1"), got);
        ci.delete();
    }

    @Test
    public void gettersWrapTheInstalledCallbackOrGiveNull()
    {
        // Clears whatever earlier tests installed, since the slots hold their values for the whole
        // run.
        classic_fr_drv_ng.setG_propertyChangedCb(null);
        classic_fr_drv_ng.setG_propertyTouchedCb(null);
        classic_fr_drv_ng.setG_logCbV2(null);
        assertNull(classic_fr_drv_ng.getG_propertyChangedCb());
        assertNull(classic_fr_drv_ng.getG_propertyTouchedCb());
        assertNull(classic_fr_drv_ng.getG_logCbV2());
        Messages cb = new Messages();
        classic_fr_drv_ng.setG_logCbV2(cb);
        // The wrapper the getter returns still dispatches to cb's override, and deleting it leaves
        // the callback installed, as the later trampoline shows.
        LogCallbackV2 wrapper = classic_fr_drv_ng.getG_logCbV2();
        wrapper.onLog(3, "app", "through the wrapper");
        wrapper.delete();
        classic_fr_drv_ng._logV2Trampoline(3, "drv", 3, "still installed", 15);
        assertEquals(Arrays.asList("3 app through the wrapper", "3 drv still installed"), cb.got);
    }

    @Test
    public void ownershipDecidesWhetherDeleteFreesTheNativeCallback()
    {
        Messages released = new Messages();
        classic_fr_drv_ng.installLogCallbackV2(released);
        // After release, delete only zeroes the pointer: there is no disconnect, and the native
        // callback keeps delivering to this object.
        released.swigReleaseOwnership();
        released.delete();
        assertEquals(0, LogCallbackV2.getCPtr(released));
        assertFalse(released.disconnected);
        classic_fr_drv_ng._logV2Trampoline(2, "drv", 3, "kept", 4);
        assertEquals(Arrays.asList("2 drv kept"), released.got);

        Messages owned = new Messages();
        owned.swigReleaseOwnership();
        // Taking ownership back makes delete free the native side and disconnect; the second
        // delete finds the pointer at 0 and does nothing.
        owned.swigTakeOwnership();
        owned.delete();
        owned.delete();
        assertTrue(owned.disconnected);
        assertEquals(0, LogCallbackV2.getCPtr(owned));
    }
}
