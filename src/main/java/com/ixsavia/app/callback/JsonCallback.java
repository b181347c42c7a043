/*
 * OkGo callback that adds the saved login to each request and parses the JSON body with Gson into
 * the type named by the subclass's generic argument. For CommonResponse-wrapped types, a code of 0
 * counts as a server refusal and is thrown with the server's msg; other types are parsed as they
 * are.
 */
package com.ixsavia.app.callback;

import android.content.Context;
import android.text.TextUtils;

import com.ixsavia.app.models.CommonResponse;
import com.ixsavia.app.models.SimpleResponse;
import com.ixsavia.app.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Context context;//上下文
    private Type type;
    private Class<T> clazz;

    public JsonCallback(Context context) {
        this.context = context;
    }

    public JsonCallback(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public JsonCallback(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Credentials come from shared preferences; utype defaults to 2 when none is stored.
        String login_name = (String) SPUtils.get(context, "username", "");
        String login_password = (String) SPUtils.get(context, "password", "");
        int usertype = (int) SPUtils.get(context, "utype", 2);
        // Added only when both name and password are non-empty, so a logged-out user sends the
        // request unchanged.
        if (!TextUtils.isEmpty(login_name) && !TextUtils.isEmpty(login_password)) {
            request.params("username", login_name)
                    .params("password", login_password)
                    .params("utype", usertype);
        }
    }


    @Override
    public T convertResponse(Response response) throws Throwable {
        //泛型格式如下： new DialogCallback<具体返回类型>(this)
        if (type == null) {//构造时给了 type 就用它
            // For an anonymous subclass such as new
            // DialogCallback<CommonResponse<MembersModel>>(this) {...}, the first type argument
            // found here is CommonResponse<MembersModel>.
            Type genType = getClass().getGenericSuperclass();
            type = genType instanceof ParameterizedType ? ((ParameterizedType) genType).getActualTypeArguments()[0] : clazz;
        }

        // A plain class, such as the one given to the clazz constructor, is not parameterized and
        // ends here with an exception.
        if(type instanceof ParameterizedType){

        }else{
            throw new IllegalStateException("没有填写泛型参数");
        }
        // For CommonResponse<MembersModel>, rawType is CommonResponse and typeArgument is
        // MembersModel.
        Type rawType = ((ParameterizedType) type).getRawType();                     //得到泛型里的class类型对象CommonResponse
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0]; //得到泛型里的class类型对象

        ResponseBody body = response.body();
        // An empty body yields null rather than an error.
        if (body == null) return null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        try {
            if (rawType != CommonResponse.class) {
                //无封装的基类，按原有方式解析
                return gson.fromJson(jsonReader, type);
            } else {
                //封装了一层基类，按CommonResponse解析
                if (typeArgument == Void.class) {
                    // With a Void payload the body is read as SimpleResponse and converted, so
                    // callers still receive a CommonResponse.
                    SimpleResponse simpleResponse = gson.fromJson(jsonReader, SimpleResponse.class);
                    // Code 0 means refusal: the server's msg becomes the exception message and no
                    // parsed value is returned.
                    if(simpleResponse.code == 0){
                        throw new IllegalStateException(simpleResponse.msg);
                    }
                    return (T)simpleResponse.toCommonResponse();
                } else {
                    CommonResponse model = gson.fromJson(jsonReader, type);
                    if(model.code == 0) {
                        throw new IllegalStateException(model.msg);
                    }
                    return (T)model;
                }
            }
        } finally {
            response.close();//解析出错时也释放
        }
    }
}
