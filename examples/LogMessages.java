import ru.talrevo.fr_drv_ng.classic_interface.LogCallbackV2;
import ru.talrevo.fr_drv_ng.classic_interface.classic_fr_drv_ng;

/**
 * Installs a Java log callback and prints the messages that the driver emits through
 * _logV2Trampoline; the two messages here stand for the driver's own.
 */
public class LogMessages
{
    public static void main(String[] args)
    {
        LogCallbackV2 printer = new LogCallbackV2() {
            @Override
            public void onLog(int severity, String logger, String msg)
            {
                System.out.println("[" + severity + "] " + logger + ": " + msg);
            }
        };
        classic_fr_drv_ng.installLogCallbackV2(printer);

        String[][] emitted = { { "2", "transport", "port opened" }, { "4", "protocol", "no answer, retrying" } };
        for (String[] m : emitted)
            classic_fr_drv_ng._logV2Trampoline(Integer.parseInt(m[0]), m[1], m[1].length(), m[2], m[2].length());
    }
}
