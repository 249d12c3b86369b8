/*
 * Turns NFC tag discovery intents into an event bus Message carrying the tag's UID, and turns NFC
 * foreground dispatch on when a scan starts. A ScanStartedEvent enables dispatch; the next
 * discovery intent arrives in onNewIntent, the UID is read on a background task, dispatch is
 * switched off and the Message is posted. Event bus registration comes from
 * ReconnectableActivity's onStart and onStop.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;

import com.brasano.bib.spotyre.app.event.Message;
import com.brasano.bib.spotyre.app.viewmodel.adapters.NfcTpmsScanPresenter;
import com.brasano.tid_features.nfc.NfcTag;
import com.brasano.tid_features.nfc.NfcUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Generic activity to listen to events coming from the NFC antenna
 */
public class NfcActivity extends ReconnectableActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        // Only the three NFC discovery actions are handled; any other intent is ignored.
        if (Arrays.asList(NfcAdapter.ACTION_NDEF_DISCOVERED, NfcAdapter.ACTION_TECH_DISCOVERED, NfcAdapter.ACTION_TAG_DISCOVERED).contains(action)) {
                final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The UID is read off the main thread; a missing tag extra yields null.
                        return tag != null ? new NfcTag(tag).getUid() : null;
                    }

                    @Override
                    protected void onPostExecute(Object uid) {
                        // Dispatch is disabled only after a UID was obtained, so a failed read
                        // leaves it on for another try, and a successful one ends the scan until
                        // the next start event.
                        if (uid != null) {
                            NfcUtils.toggleForegroundDispatch(false, NfcActivity.this);
                            EventBus.getDefault().post(new Message((String) uid));
                        }
                    }
                }.execute();
            }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartListenerNfcRequest(NfcTpmsScanPresenter.ScanStartedEvent event) {
        NfcUtils.toggleForegroundDispatch(true, this);
    }
}
