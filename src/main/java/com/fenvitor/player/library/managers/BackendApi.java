package com.fenvitor.player.library.managers;

import com.fenvitor.playerlibrary.model.Application;
import com.fenvitor.playerlibrary.model.StreamToken;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The backend HTTP API. Paths are relative, so they resolve under the base url's path.
 */
public interface BackendApi {

    /**
     * The application config for an app id.
     */
    @GET("api/applications/{appId}")
    Observable<Application> getApplication(@Path("appId") String appId);

    /**
     * A token for a stream that needs authentication.
     */
    @GET("api/streams/{streamId}/token")
    Observable<StreamToken> getStreamToken(@Path("streamId") String streamId);
}
