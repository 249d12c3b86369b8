/*
 * Keeps one shared sync notification and one shared failure notification for tyre syncs, each
 * showing the size of its set of RFIDs. notifySyncStart adds a tyre to the syncing set and drops
 * it from the failed set. notifySyncStop removes it and cancels the sync notification once the set
 * is empty, and notifySyncFailure stops it and records it as failed. The public
 * notificationManager and context must be set on the singleton first, since each notify method
 * returns without changing anything while the manager is null.
 */
package com.brasano.bib.spotyre.app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.brasano.bib.spotyre.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class SyncNotifier
{
    /**
     * Created lazily by getInstance with double-checked locking; volatile publishes the built
     * object to other threads.
     */
    private static volatile SyncNotifier instance;
    public NotificationManagerCompat notificationManager;

    public Context context;

    /**
     * Fixed ids, so each notify replaces the same notification rather than adding one per tyre.
     */
    private int syncNotificationId = 10;
    private int failureNotificationId = 20;

    private SyncNotifier() {}

    public static SyncNotifier getInstance()
    {
        if ( instance == null )
        {
            synchronized ( SyncNotifier.class )
            {
                if ( instance == null )
                {
                    instance = new SyncNotifier();
                }
            }
        }

        return instance;
    }

    /**
     * Only the keys matter; the values are null and the key count fills the sync text.
     */
    private Map<String, Boolean> syncingTyres = new HashMap<>();
    /**
     * The value says whether the failure came from the server; pruneFailures drops false entries,
     * so only server failures outlive the next prune.
     */
    private Map<String, Boolean> failedTyres = new HashMap<>();

    /***************************************
     *
     * Broadcast receivers
     *
     ******************************************/
    public final BroadcastReceiver syncReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive( Context context, Intent intent )
        {
            // Only prunes; the failure notification keeps its old count until the next notify
            // call.
            pruneFailures();
        }
    };

    /***************************************
     *
     * Notification handlers
     *
     ******************************************/
    private void pruneFailures()
    {
        final Iterator<Map.Entry<String, Boolean>> iterator = failedTyres.entrySet().iterator();

        while ( iterator.hasNext() )
        {
            if ( !iterator.next().getValue() )
            {
                iterator.remove();
            }
        }
    }

    private Notification buildSyncNotification()
    {
        if ( notificationManager == null )
        {
            return null;
        }

        return new NotificationCompat.Builder( context )
                .setSmallIcon( android.R.drawable.ic_popup_sync )
                .setContentTitle( context.getString( R.string.notification_post_title ) )
                .setContentText( context.getString( R.string.notification_post_text, syncingTyres.size() ) )
                .build();
    }

    private Notification buildFailureNotification()
    {
        // The delete intent broadcasts this action when the failure notification is dismissed.
        final Intent notification = new Intent( "IMANAGEAPP_NOTIFICATION_DELETED" );

        if ( notificationManager == null )
        {
            return null;
        }

        return new NotificationCompat.Builder( context )
                .setSmallIcon( R.drawable.ic_sync_problem_white_24dp )
                .setContentTitle( context.getString( R.string.failure ) )
                .setContentText( context.getString( R.string.notification_failure_text, failedTyres.size() ) )
                .setDeleteIntent( PendingIntent.getBroadcast( context, 0, notification, 0 ) )
                .build();
    }

    public final void notifySyncStart( final UUID rfid )
    {
        if ( notificationManager == null )
        {
            return;
        }

        syncingTyres.put( rfid.toString(), null );

        if ( notificationManager != null )
        {
            failedTyres.remove( rfid.toString() );
            pruneFailures();

            // A restarted tyre leaves the failed set, so the failure notification is cancelled
            // when the set is empty or reposted with the smaller count.
            if ( failedTyres.isEmpty() )
            {
                notificationManager.cancel( failureNotificationId );
            }
            else
            {
                final Notification failure = buildFailureNotification();

                if (failure != null )
                {
                    notificationManager.notify( failureNotificationId, failure );
                }
            }
        }

        final Notification sync = buildSyncNotification();

        if ( sync != null )
        {
            notificationManager.notify( syncNotificationId, sync );
        }
    }

    public final void notifySyncFailure( final UUID rfid, final Boolean serverError )
    {
        if ( notificationManager == null )
        {
            return;
        }

        notifySyncStop( rfid );

        pruneFailures();
        // A null serverError is stored as false, so this failure is counted now but dropped at the
        // next prune, e.g. on the next start or failure of any tyre.
        failedTyres.put( rfid.toString(), serverError != null ? serverError : false );

        final Notification failure = buildFailureNotification();

        if ( failure != null )
        {
            notificationManager.notify( failureNotificationId, failure );
        }
    }

    public final void notifySyncStop( final UUID rfid )
    {
        if ( notificationManager == null )
        {
            return;
        }

        syncingTyres.remove( rfid.toString() );

        // Example: after starting A and B, stopping A reposts the notification with 1; stopping B
        // then cancels it.
        if ( syncingTyres.isEmpty() )
        {
            notificationManager.cancel( syncNotificationId );
        }
        else
        {
            final Notification notification = buildSyncNotification();
            if ( notification != null )
            {
                notificationManager.notify( syncNotificationId, notification );
            }
        }
    }
}
