/*
 * Wraps one POST request as a Volley StringRequest and turns its outcome into a single
 * SesionsOrgData passed to the callback. Callers take the request from get_request() and queue it
 * themselves; the tag set here lets them cancel by tag. For WITH_TOKEN connectors the token
 * captured at construction is compared, when the reply arrives, with the current session token
 * from AppRunningStateManager, and a mismatch is reported as REQUEST_TOKEN_NOT_MATCH instead of
 * the real result. After either listener runs, or the request is cancelled, recycle() clears the
 * callback and marked data so any later handler call delivers nothing.
 */
package com.a1248e.GoldEduVideoPlatform.service.sesions;

import android.text.TextUtils;

import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.ServerReturnOrgData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class Connector {
    private int _connectingType;
    /**
     * Snapshot of the session token at construction, not updated afterwards.
     */
    private String _token;
    private StringRequest _request;
    private int _protocol;
    private int _sesionNumber;
    private HashMap<String, String> _args;
    private SesionsEngine.ISesionsCallback _callBackFun;
    /**
     * Opaque caller data handed back unchanged in every SesionsOrgData.
     */
    private Object _markedData;
    private String _tag;
    private String _fromLabel;

    private Response.Listener<String> _responseHandler=new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Any type other than WITH_TOKEN, including NORMAL, parses without a token check.
            switch (_connectingType){
                case SesionsConnectingType.WITH_TOKEN:
                    // A token changed since the request was built means the reply belongs to an
                    // older session, so it is discarded.
                    if(TextUtils.equals(_token,AppRunningStateManager.getInstance().get_sesionsToken())){
                        normalParseJSON_Handler(response);
                    }else{
                        tokenFail_Handler();
                    }
                    break;
                default:
                    normalParseJSON_Handler(response);
                    break;
            }

            recycle();
        }
    };

    private Response.ErrorListener _errorHandler=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // With a stale token even a network failure is reported as a token mismatch rather
            // than REQUEST_FAIL.
            switch (_connectingType){
                case SesionsConnectingType.WITH_TOKEN:
                    if(TextUtils.equals(_token,AppRunningStateManager.getInstance().get_sesionsToken())){
                        normalFail_Handler();
                    }else{
                        tokenFail_Handler();
                    }
                    break;
                default:
                    System.out.println(error);
                    normalFail_Handler();
                    break;
            }

            recycle();
        }
    };


    public Connector(int connectingType,String token,String tag,int sesionNumber,int protocol, String url
                        , HashMap<String, String> args
                        , SesionsEngine.ISesionsCallback callBackFun, Object markedData){

        _token=token;
        _tag=tag;
        _sesionNumber=sesionNumber;
        _connectingType=connectingType;
        _protocol=protocol;
        _args=args;
        _callBackFun=callBackFun;
        _markedData=markedData;

        _request=new StringRequest(Request.Method.POST, url,_responseHandler, _errorHandler){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // With null args it falls back to Volley's default, which sends no form
                // parameters.
                return (_args!=null)?_args:super.getParams();
            }

            @Override
            public void cancel() {
                // Clears the callback before cancelling so no result reaches the caller
                // afterwards.
                recycle();
                // The protocol is logged in hex, so 0x1A appears as 1a.
                System.out.println("Volley cancel:"+Integer.toHexString(_protocol));
                super.cancel();
            }
        };




        _request.setTag(_tag);
    }

    private void tokenFail_Handler(){
        if(_callBackFun != null){
            _callBackFun.onSesionResponse(
                    new SesionsOrgData(_sesionNumber,_protocol, SesionsResultState.REQUEST_TOKEN_NOT_MATCH, _markedData,null));
        }
    }

    private void normalParseJSON_Handler(String response){
        // A new parser per response; a null result means the body could not be parsed for this
        // protocol.
        ServerReturnOrgData parsedData=(new SesionsDataParser()).parse(response,_protocol);
        if(parsedData==null){
            if(_callBackFun != null){
                _callBackFun.onSesionResponse(
                        new SesionsOrgData(_sesionNumber,_protocol, SesionsResultState.REQUEST_JSON_ERROR, _markedData,parsedData));
            }
        }else{
            if(_callBackFun != null){
                _callBackFun.onSesionResponse(
                        new SesionsOrgData(_sesionNumber,_protocol, SesionsResultState.REQUEST_SUCCECC, _markedData,parsedData));
            }
        }
    }

    private void normalFail_Handler(){
        if(_callBackFun != null){
            _callBackFun.onSesionResponse(
                    new SesionsOrgData(_sesionNumber,_protocol, SesionsResultState.REQUEST_FAIL, _markedData,null));
        }
    }

    public int get_sesionNumber() {
        return _sesionNumber;
    }

    public int get_connectingType() {
        return _connectingType;
    }

    public SesionsEngine.ISesionsCallback get_callBack() {
        return _callBackFun;
    }

    public int get_protocol(){
        return _protocol;
    }

    public Object get_markedData() {
        return _markedData;
    }

    public String get_token() {
        return _token;
    }

    /**
     * Drops references so the callback and its data can be collected; the handlers already
     * null-check the callback, so calling this twice is harmless.
     */
    public void recycle(){
        _callBackFun=null;
        _markedData=null;
    }

    public StringRequest get_request() {
        return _request;
    }
}
