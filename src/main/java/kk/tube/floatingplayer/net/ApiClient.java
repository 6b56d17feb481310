package kk.tube.floatingplayer.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for {@link ApiService}. Every call names its full address with @Url.
 */
public class ApiClient {

    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();
            apiService = new Retrofit.Builder()
                    .baseUrl("https://www.googleapis.com/")
                    .client(client)
                    .callbackExecutor(new MainThreadExecutor())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Answers come back on the main thread, where the lists are filled.
     */
    static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

    /**
     * Sends each request where {@link NetworkUtil#url(String)} points it.
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(NetworkUtil.url(request.url().toString())).build());
        }
    }
}
