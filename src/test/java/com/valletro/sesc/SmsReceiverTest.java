/*
 * Checks that the app's SMS receiver turns an incoming SMS_RECEIVED broadcast into one broadcast
 * aimed at the app itself. pdu builds raw message PDUs by hand so the platform parser can read
 * them. The test sends two parts from different numbers, registers a receiver for the relayed
 * action, and checks the relayed intent's package, joined text and sender.
 */
package com.valletro.sesc;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    /** A GSM SMS-DELIVER PDU from the number (international) with the text in the 7-bit alphabet. */
    private static byte[] pdu(String number, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes.
        out.write(number.length());
        out.write(0x91);
        // A number with an odd count of digits is padded with F so the digits pair up into whole
        // bytes.
        String digits = number.length() % 2 == 0 ? number : number + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits is written with its nibbles swapped, so the pair "15" becomes
            // the byte 0x51.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[] {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // The user data length counts characters, not bytes.
        out.write(text.length());
        int bits = 0;
        int count = 0;
        for (char c : text.toCharArray()) {
            // Characters are packed as 7-bit values back to back across byte boundaries. The first
            // character fills bits 0 to 6 and writes nothing; the second starts at bit 7, taking
            // count to 14, so one byte is written and 6 bits stay pending.
            bits |= (c & 0x7f) << count;
            count += 7;
            while (count >= 8) {
                out.write(bits & 0xff);
                bits >>= 8;
                count -= 8;
            }
        }
        // Bits left over from the last character go out as a final partial byte.
        if (count > 0) {
            out.write(bits & 0xff);
        }
        return out.toByteArray();
    }

    @Test
    public void anIncomingSmsIsRelayedToTheAppWithOneLinePerPart() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Intent> relayed = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, new IntentFilter("SMS_RECEIVED_ACTION"));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("15551234", "Motion at door"), pdu("15559876", "second part")});
        // Tells the platform parser these are 3GPP (GSM) PDUs.
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        TestSupport.idle();

        // Both parts arrive in a single relayed intent, limited to the app's package. Each part is
        // on its own line with its sender in front, and orig holds the sender of the last part.
        assertEquals(1, relayed.size());
        assertEquals(app.getPackageName(), relayed.get(0).getPackage());
        assertEquals("SMS from +15551234 :Motion at door\nSMS from +15559876 :second part\n", relayed.get(0).getStringExtra("sms"));
        assertEquals("+15559876", relayed.get(0).getStringExtra("orig"));
    }
}
