/*
 * Turns each incoming SMS broadcast into one ordered broadcast inside the app, carrying readable
 * text for all message parts and the sender number.
 */
package com.valletro.sesc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

// SMS requests receiver/broadcaster
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the SMS message passed in
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String msgStr = "";
        String msgNum = "";
        if (bundle != null){
            // Retrieve the SMS message received
            Object[] pdus = (Object[]) bundle.get("pdus");
            // Creates one SmsMessage per PDU and appends each as a line of the form "SMS from
            // <sender> :<body>" to msgStr.
            msgs = new SmsMessage[pdus.length];
            for (int i=0; i<msgs.length; i++){
                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]); // creating message
                msgStr += "SMS from " + msgs[i].getOriginatingAddress();
                msgStr += " :";
                msgStr += msgs[i].getMessageBody();
                msgStr += "\n";
                // This value is overwritten on every pass, so with several PDUs, orig holds the
                // sender of the last one.
                msgNum = msgs[i].getOriginatingAddress();
            }
            // Send intent with the SMS
            Intent smsIntent = new Intent();
            smsIntent.setAction("SMS_RECEIVED_ACTION");
            // Setting the package limits the SMS_RECEIVED_ACTION broadcast to this app.
            smsIntent.setPackage(context.getPackageName());
            smsIntent.putExtra("sms", msgStr);
            smsIntent.putExtra("orig", msgNum);
            context.sendOrderedBroadcast(smsIntent, null);
        }
    }
}
