/*
 * Declares document endpoints for upload, update, delete, listing and download, plus creating and
 * deleting document tags. Each method only builds a Call for the caller to execute or enqueue.
 */
package com.brasano.tid_api_rest_interface.rest.interfaces;

import com.brasano.tid_api_rest_interface.model.document.Document;
import com.brasano.tid_api_rest_interface.model.document.DocumentTag;

import java.io.File;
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

public interface DocumentService {
    /**
     * The File is passed to the installed converter as the whole request body, since the method is
     * not declared multipart.
     */
    @POST("/documents/upload")
    Call<Document> uploadDocument(@Body File file);

    @PUT("/documents")
    Call<Document> updateDocument(@Body Document document);

    @DELETE("/documents/{id}")
    Call<Void> deleteDocument(@Path("id") String id);

    @GET("/documents")
    Call<List<Document>> getDocuments(@QueryMap Map<String, String> filters);

    /**
     * The response body is converted into a File by the installed converter.
     */
    @GET("/documents/download/{id}")
    Call<File> downloadDocument(@Path("id") String id);

    @POST("/documents/tags")
    Call<DocumentTag> createDocumentTag(@Body DocumentTag documentTag);


    /**
     * Tags are deleted by id independently of any document.
     */
    @DELETE("/documents/tags/{id}")
    Call<Void> deleteDocumentTag(@Path("id") String id);

}
