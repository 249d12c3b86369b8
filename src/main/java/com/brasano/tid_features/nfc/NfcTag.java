/*
 * Wraps an Android NFC Tag so callers can get its identifier as uppercase hex and read the first
 * NDEF record's payload as text. readNdefPayload opens and closes the NDEF connection itself, so
 * the only setup a caller needs is to construct the wrapper.
 */
package com.brasano.tid_features.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.support.annotation.NonNull;
import android.util.Log;

import java.nio.charset.Charset;

public class NfcTag
{
    private static final String TAG = "a";
    private Tag tag;

    public NfcTag(@NonNull final Tag tag)
    {
        this.tag = tag;
    }

    public final String getUid()
    {
        return NfcUtils.toHexString(tag.getId());
    }

    /**
     * Returns null when the tag has no NDEF technology or the read fails. Returns an empty string
     * when there is no message, or when the message equals a single well-known record with empty
     * type, id and payload. Otherwise returns the first record's payload, decoded with the
     * platform default charset. An exception thrown by close in the finally block is not caught
     * and reaches the caller.
     */
    public final String readNdefPayload() throws Exception
    {
        String tagContent = null;
        final Ndef ndefTag = Ndef.get(tag);

        if (ndefTag != null)
        {
            try
            {
                ndefTag.connect();
                final NdefMessage ndefMessage = ndefTag.getNdefMessage();

                // A missing message counts as empty.
                boolean empty = true;

                if (ndefMessage != null)
                {
                    final byte[] empt = new byte[0];
                    final NdefMessage emptyMessage = new NdefMessage(new NdefRecord[] { new NdefRecord(NdefRecord.TNF_WELL_KNOWN, empt, empt, empt) });

                    empty = ndefMessage.equals(emptyMessage);
                }

                if (empty)
                    tagContent = "";
                else
                {
                    final NdefRecord ndefRecord = ndefMessage.getRecords()[0];
                    tagContent = new String(ndefRecord.getPayload(), Charset.defaultCharset());
                }
            }
            catch (final Exception e)
            {
                Log.e(TAG, "Fail to read NFC tag.", e);
                tagContent = null;
            }
            finally
            {
                ndefTag.close();
            }
        }

        return tagContent;
    }

}
