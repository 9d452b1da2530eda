/*
 * Reads incoming SMS messages from a broadcast and finds the first one whose body holds a
 * six-digit code in a fixed message format. It writes the code into an EditText and moves the
 * cursor after it. The field is held only weakly, so nothing happens once it is gone.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpSmsReceiver extends BroadcastReceiver {
    /**
     * The weak reference keeps this receiver from holding the field, and whatever owns it, in
     * memory.
     */
    public final WeakReference<EditText> targetField;
    /**
     * Captures six digits after a colon and one whitespace character, followed later by the
     * trailer text. For example, "code: 123456 via Digits by Twitter" gives 123456. Since '.' does
     * not match line breaks, the trailer must be on the same line.
     */
    public final Pattern codePattern = Pattern.compile(":\\s(\\d{6}).*Digits by Twitter");

    public OtpSmsReceiver(EditText targetField) {
        this.targetField = new WeakReference<>(targetField);
    }

    public SmsMessage[] getSmsMessages(Intent intent) {
        Object pdus[] = (Object[]) intent.getSerializableExtra("pdus");
        SmsMessage[] msgs = new SmsMessage[pdus.length];
        // Turns each raw PDU byte array from the "pdus" extra into one SmsMessage, keeping their
        // order.
        for (int i = 0, l = msgs.length; i < l; i++) {
            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }
        return msgs;
    }

    public String extractCode(SmsMessage message) {
        String body = message.getDisplayMessageBody();
        if (body != null) {
            Matcher m = codePattern.matcher(body);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /**
     * Returns the code from the earliest matching message, or null if none match.
     */
    public String extractCodeFromMessages(SmsMessage[] messages) {
        for (SmsMessage message : messages) {
            String code = extractCode(message);
            if (code != null) {
                return code;
            }
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = getSmsMessages(intent);

        String code = extractCodeFromMessages(messages);

        if (code != null) {
            EditText field = targetField.get();

            if (field != null) {
                field.setText(code);
                // Puts the cursor at the end of the inserted code.
                field.setSelection(code.length());
            }

        }
    }
}
