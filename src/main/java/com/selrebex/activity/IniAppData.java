/*
 * Preloads reference lists from the server so that later screens can read them from cache. Each
 * public method builds a URL under AppConfig.REQUEST_URL and posts the current user's AuthToken,
 * plus page 1 for most lists, through the shared AsyncHttpClient from AppApplication. On success
 * it stores the raw response string in ConfigCache, keyed by that full URL. The methods are
 * independent and can be called in any order; each returns before its response arrives. A failure
 * shows a short Toast with the error message, and an exception while building the request is
 * printed and swallowed.
 */
package com.selrebex.activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.selrebex.cache.ConfigCache;
import com.selrebex.model.BaseAppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrebex.config.AppConfig;

/***
 * 功能：用于主界面第一次加载时，加载各种数据到缓存存起来
 */
public class IniAppData {
    /**
     * Used as the request context for some posts and for every failure Toast.
     */
    private Context context;

    public IniAppData(Context content) {
        this.context = content;
    }

    /***
     * 获取选课列表
     */
    public void getSubjectList() {
        try {

            // The cache key: a reader must build exactly this URL string to find the cached
            // response.
            final String subjectUrl = AppConfig.REQUEST_URL + "subject/subjectlist";
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // If user info is absent, the resulting exception is caught below and no request is
            // sent.
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            // Passing the context ties this request to it, so the client can cancel requests by
            // context; some methods below post without one.
            _client.post(context, subjectUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    // Stores the body as received; nothing is parsed or checked here.
                    ConfigCache.setUrlCache(response, subjectUrl);//缓存数据
                }

                @Override
                public void onFailure(Throwable error) {
                    // Nothing is written to the cache on failure, so any earlier entry for this
                    // URL stays.
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            // Catches only exceptions raised while setting up the call; response errors arrive in
            // onFailure instead.
            ex.printStackTrace();
        }
    }

    /***
     * 获取班级列表
     */
    public void getClassList() {
        try {
            final String classUrl = AppConfig.REQUEST_URL + "BanJi/BanJiList";//获取所有班级
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            // Posted without a context, so this request is not tied to the caller's context.
            _client.post(classUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    // Later class lists read this entry by the classUrl key.
                    ConfigCache.setUrlCache(response, classUrl);//缓存数据
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取所有班主任
     */
    public void getClassTeacherList() {
        try {
            final String classTeacherUrl = AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList";//获取所有班级老师
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // Asks only for the first page; later pages are never fetched here.
            _params.put("Page", "1");
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(context, classTeacherUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("预加载", "班级老师");
                    // Teacher data is cached under its own URL, separate from parents and
                    // students.
                    ConfigCache.setUrlCache(response, classTeacherUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取所有班级的家长
     */
    public void getClassParentList() {
        try {
            final String classParentUrl = AppConfig.REQUEST_URL + "BanJi/BanJiParentList";//获取所有班级家长
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // Like the teacher list, only page 1 is requested and cached.
            _params.put("page", "1");
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(classParentUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("预加载", "班级家长");
                    // Overwrites any earlier cached parent list for this URL.
                    ConfigCache.setUrlCache(response, classParentUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取所有班级的学生
     */
    public void getClassStudentList() {
        try {
            final String classStudentUrl = AppConfig.REQUEST_URL + "BanJi/BanJiStudentList";//获取所有班级学生
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // Only the first page of students is preloaded.
            _params.put("page", "1");
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(classStudentUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("预加载", "学生数据");
                    // Students go under classStudentUrl, apart from the per-parent child lists
                    // cached below.
                    ConfigCache.setUrlCache(response, classStudentUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取老师同事
     */
    public void getColleagueList() {
        try {
            final String collagueUrl = AppConfig.REQUEST_URL + "Teacher/ColleagueList";
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // Colleagues are fetched for page 1 only, with the context attached like the subject
            // and teacher calls.
            _params.put("page", "1");
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(context, collagueUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("预加载", "老师同事");
                    // Stored by collagueUrl, spelled as the variable is named; readers need the
                    // same URL text.
                    ConfigCache.setUrlCache(response, collagueUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取学校校车列表
     */
    public void getBusList() {
        try {
            final String busListUrl = AppConfig.REQUEST_URL + "Movo/BusList";
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // Only the first page of buses is fetched and cached.
            _params.put("page", "1");
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(busListUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    // Cached without a log line, unlike most other lists.
                    ConfigCache.setUrlCache(response, busListUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取校车学生列表
     */
    public void getParentChildBusList() {
        try {
            // No page parameter is sent, so the whole response of this call is what gets cached.
            final String parentChildBusUrl = AppConfig.REQUEST_URL + "Movo/ParentChildBusList";
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(parentChildBusUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("预加载数据", "校车学生列表");
                    // Cached by parentChildBusUrl, separate from the plain child list below.
                    ConfigCache.setUrlCache(response, parentChildBusUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 获取我的孩子列表
     */
    public void getParentChildList() {
        try {
            final String parentChildUrl = AppConfig.REQUEST_URL + "Setting/ParentChildList";
            AsyncHttpClient _client = AppApplication.getInstance().getAsynClient();
            RequestParams _params = new RequestParams();
            // Sends only the token; the server decides which children belong to this user.
            _params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            _client.post(parentChildUrl, _params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String response) {
                    Log.d("预加载数据", "缓存学生列表");
                    // Stored by parentChildUrl for later screens that list this user's children.
                    ConfigCache.setUrlCache(response, parentChildUrl);
                }

                @Override
                public void onFailure(Throwable error) {
                    // Same handling as every method here: a Toast, with no retry.
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
