/*
 * Declares notification endpoints in three groups: notifications, broadcast lists and contacts.
 * Each group offers list, create, update and delete, and contacts also support count and
 * membership management. Filters become query parameters, bodies go through the installed
 * converter, and nothing is sent until the returned Call is executed or enqueued.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.notification.BroadcastList;
import com.brasano.tid_api_rest_interface.model.notification.Contact;
import com.brasano.tid_api_rest_interface.model.notification.Notification;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NotificationService {

    @GET("/notifications")
    Call<List<Notification>> getNotifications(@QueryMap Map<String, String> filters);

    @POST("/notifications")
    Call<Notification> createNotification(@Body Notification notification);

    @PUT("/notifications")
    Call<Notification> updateNotification(@Body Notification notification);

    @DELETE("/notifications/{id}")
    Call<Void> deleteNotification(@Path("id") String id);

    /**
     * Broadcast-list reads and writes all return List<Contact>, not BroadcastList. Callers receive
     * the member contacts rather than the list object they sent.
     */
    @GET("/notifications/broadcastList")
    Call<List<Contact>> getBroadcastList(@QueryMap Map<String, String> filters);

    @POST("/notifications/broadcastList")
    Call<List<Contact>> createBroadcastList(@Body BroadcastList broadcastLists);

    @PUT("/notifications/broadcastList")
    Call<List<Contact>> updateBroadcastList(@Body BroadcastList broadcastLists);

    @DELETE("/notifications/broadcastList/{id}")
    Call<Void> deleteBroadcastList(@Path("id") String id);

    @GET("/notifications/contacts")
    Call<List<Contact>> getContacts(@QueryMap Map<String, String> filters);

    @GET("/notifications/contacts/count")
    Call<Object> countContacts(@QueryMap Map<String, String> filters);

    @POST("/notifications/contacts")
    Call<Contact> createContact(@Body Contact contact);

    @PUT("/notifications/contacts")
    Call<Contact> updateContact(@Body Contact contact);

    /**
     * Membership changes use their own PUT path with a whole Contact body, separate from
     * updateContact on /notifications/contacts.
     */
    @PUT("/notifications/contacts/broadcastMembership")
    Call<Contact> manageContactBroadcastMembership(@Body Contact contact);

    /**
     * Typed as Call<Void>, so only the response status reports the outcome.
     */
    @DELETE("/notifications/contacts/{id}")
    Call<Void> deleteContact(@Path("id") String id);
}
