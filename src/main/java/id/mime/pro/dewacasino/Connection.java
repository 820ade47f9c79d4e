/*
 * Sends device details and login credentials to the backend, each request on its own AsyncTask
 * with a new OkHttpClient. The four Register methods fire and forget: each one posts a JSON object
 * with an action name and the game code to the device endpoint, and closes the reply unread.
 * getConfiguration is the only call that returns data: it Base64-encodes four login values, posts
 * them to the login endpoint and blocks the caller until it gets the body text, or "3" on failure.
 * Calls share no state, and callers create the class with new and use it as a plain object.
 */
package id.mime.pro.dewacasino;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection extends AppCompatActivity {
    public String PACKAGE_NAME;

    /**
     * Only indexes 2 to 5 are read, so the array needs at least six entries, and entries 0 and 1
     * never reach the server. get() waits on the calling thread for doInBackground to finish. It
     * throws ExecutionException if the task threw and InterruptedException if the wait is cut
     * short.
     */
    public String getConfiguration(String[] params) throws ExecutionException, InterruptedException {
        // package, username, password and uid, one argument each
        String result = new ConnectConfig().execute(String.valueOf(params[2]), String.valueOf(params[3]),
                String.valueOf(params[4]), String.valueOf(params[5])).get();
        // The task returns either the body text or "3", never null, so this wrap leaves the value
        // unchanged.
        return String.valueOf(result);
    }

    public void RegisterDevice(String deviceId) {
        // The two "23" arguments are never read, because every task uses only params[0].
        new RegDevice().execute(deviceId, "23", "23");
    }

    public void RegisterDeviceType(String deviceType) {
        new RegDevType().execute(deviceType, "23", "23");
    }

    public void RegisterDeviceLocation(String location) {
        new RegDevLocation().execute(location, "23", "23");
    }

    public void RegisterAPILocation(String apiLocation) {
        new RegGAPILocation().execute(apiLocation, "23", "23");
    }

    private class RegGAPILocation extends AsyncTask<String, String, String> {
        public Exception exception;

        /**
         * Runs on a background thread and always returns "success", whether or not the post
         * reached the server.
         */
        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void trigger(String apiLocation) {

            try {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject data = new JSONObject();
                // With no "&" in the input, split[1] throws ArrayIndexOutOfBoundsException, which
                // neither catch clause handles, so the task fails. With more than one "&", only
                // the first two pieces are used: "x&id&y" sends location x and deviceid id.
                String[] split = apiLocation.split("&");
                String apil = split[0];
                String deviceid = split[1];

                data.put("deviceid", deviceid);
                data.put("code", Constant.GAME_CODE);
                data.put("location", apil);
                data.put("action", "gapi");

                // Each call builds its own client, so no connection pool or settings are shared
                // between tasks.
                OkHttpClient client = new OkHttpClient();
                // The body carries the JSON media type, and OkHttp sets Content-Type from the
                // body's type, which replaces the form-encoded header added below.
                RequestBody body = RequestBody.create(mediaType, String.valueOf(data));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                // execute() blocks this background thread until the server answers, and close()
                // frees the connection without reading the body. An IOException is dropped with
                // nothing logged.
                Response response = client.newCall(request).execute();
                response.close();
            } catch (IOException ex) {
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private class RegDevLocation extends AsyncTask<String, String, String> {
        public Exception exception;

        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void trigger(String location) {

            try {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject data = new JSONObject();
                // Uses the same "value&deviceid" format as RegGAPILocation, but here the action is
                // "location".
                String[] split = location.split("&");
                String loc = split[0];
                String deviceid = split[1];

                data.put("deviceid", deviceid);
                data.put("code", Constant.GAME_CODE);
                data.put("location", loc);
                data.put("action", "location");

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(mediaType, String.valueOf(data));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                response.close();
            } catch (IOException ex) {
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private class RegDevType extends AsyncTask<String, String, String> {
        public Exception exception;

        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void trigger(String deviceType) {

            try {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject data = new JSONObject();
                // The first piece goes into devicetype instead of location, with action
                // "devicetype".
                String[] split = deviceType.split("&");
                String devt = split[0];
                String deviceid = split[1];

                data.put("deviceid", deviceid);
                data.put("code", Constant.GAME_CODE);
                data.put("devicetype", devt);
                data.put("action", "devicetype");

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(mediaType, String.valueOf(data));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                response.close();
            } catch (IOException ex) {
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private class RegDevice extends AsyncTask<String, String, String> {
        public Exception exception;

        public String doInBackground(String... params) {
            trigger(params[0]);
            return "success";
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        private void trigger(String deviceid) {

            try {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JSONObject data = new JSONObject();
                // The whole argument is the device id and is never split, so any "&" in it is sent
                // as it stands.
                data.put("deviceid", deviceid);
                data.put("code", Constant.GAME_CODE);
                data.put("action", "register");

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(mediaType, String.valueOf(data));
                Request request = new Request.Builder()
                        .url(Constant.URL_REG_TOKEN)
                        .post(body)
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("cache-control", "no-cache")
                        .build();

                Response response = client.newCall(request).execute();
                response.close();
            } catch (IOException ex) {
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    private class ConnectConfig extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JSONObject data = new JSONObject();

            // getConfiguration already turned null entries into the text "null", so getBytes
            // cannot meet null here. Base64.DEFAULT wraps long output and ends each value with a
            // newline, and the server receives that newline too.
            String enPack = Base64.encodeToString(params[0].getBytes(), Base64.DEFAULT);
            String enUsid = Base64.encodeToString(params[1].getBytes(), Base64.DEFAULT);
            String enPaid = Base64.encodeToString(params[2].getBytes(), Base64.DEFAULT);
            String enDevid = Base64.encodeToString(params[3].getBytes(), Base64.DEFAULT);
            // Each put has its own try, so one failure does not stop the later keys. put throws
            // only for a null key or a non-finite number, and neither can occur here.
            try {
                data.put("package", enPack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                data.put("usid", enUsid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                data.put("paid", enPaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                data.put("devid", enDevid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The game code is sent plain, not Base64-encoded like the four values above.
                data.put("code", Constant.GAME_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(mediaType, String.valueOf(data));
            Request request = new Request.Builder()
                    .url(Constant.URL_LOGIN)
                    .post(body)
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();

            // no answer or an error status: "3", try again shortly
            try (Response response = client.newCall(request).execute()) {
                // FingerPrintActivity reads a 2xx body of "0" as bad credentials and any other
                // body as a login payload. try-with-resources closes the response after the body
                // is read.
                return response.isSuccessful() ? response.body().string() : "3";
            } catch (IOException ex) {
                return "3";
            }

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

}
