/*
 * Static helpers for NFC: an intent filter covering the tag, tech and NDEF discovery actions, hex
 * encoding of tag identifiers, and switching foreground dispatch on or off for an activity.
 * toggleForegroundDispatch takes its intent filter from createTechFilter and builds its tech lists
 * from techLists, so both feed into the enable call.
 */
package com.brasano.tid_features.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.support.annotation.NonNull;

public final class NfcUtils
{
    /**
     * Technology class names, each passed as its own tech list for foreground dispatch.
     */
    public static final String[] techLists = new String[] { Ndef.class.getName(), //
            NdefFormatable.class.getName(), //
            NfcA.class.getName(), //
            NfcB.class.getName(), //
            NfcF.class.getName(), //
            NfcV.class.getName(), //
            MifareClassic.class.getName(), //
            MifareUltralight.class.getName() };

    private NfcUtils()
    {
    }

    public static final IntentFilter createTechFilter()
    {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        return filter;
    }

    /**
     * Encodes each byte as two uppercase hex digits, high nibble first. Masking with 0xff removes
     * sign extension, so byte -1 gives "FF" and 0x0A gives "0A". An empty array gives an empty
     * string.
     */
    public static String toHexString(final byte[] array)
    {
        final String[] chars = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
        String hexa = "";

        for (int i = 0; i < array.length; i++)
        {
            final int b = array[i] & 0xff;
            hexa += chars[(b >> 4) & 0x0F];
            hexa += chars[b & 0x0F];
        }

        return hexa;
    }

    /**
     * Enables or disables NFC foreground dispatch. Returns <code>false</code> only when the adapter rejects the change.
     */
    public static boolean toggleForegroundDispatch(final boolean enable, @NonNull final Activity active)
    {
        // Ends false only if getDefaultAdapter or a dispatch call throws IllegalStateException. A
        // device with no NFC adapter returns true and nothing changes.
        boolean result = false;

        try
        {
            final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(active);
            result = true;

            if (adapter != null)
            {
                if (enable)
                {
                    final IntentFilter[] filters = new IntentFilter[] { createTechFilter() };
                    // Each technology gets its own one-element array, so the adapter matches a tag
                    // that supports any one of them rather than requiring all eight together.
                    final String[][] techLists = new String[NfcUtils.techLists.length][];
                    for (int i = 0; i < techLists.length; i++)
                        techLists[i] = new String[] { NfcUtils.techLists[i] };
                    // The pending intent relaunches the same activity class with
                    // FLAG_ACTIVITY_SINGLE_TOP, so a running top instance receives the tag intent
                    // instead of a new instance being created.
                    final PendingIntent pIntent = PendingIntent.getActivity(active, 0, new Intent(active, active.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                    adapter.enableForegroundDispatch(active, pIntent, filters, techLists);
                }
                else
                    adapter.disableForegroundDispatch(active);
            }
        }
        catch (final IllegalStateException e)
        {
            NfcUtils.class.getSimpleName();
            result = false;
        }

        return result;
    }

}
