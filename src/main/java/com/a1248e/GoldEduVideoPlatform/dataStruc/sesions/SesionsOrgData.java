/*
 * Holds the outcome of one session exchange: the session number, the protocol that was submitted,
 * the reply result, a caller-chosen marker object and the data the server sent back. All fields
 * are set once in the constructor and have no setters, so an instance never changes after it is
 * built.
 */
package com.a1248e.GoldEduVideoPlatform.dataStruc.sesions;

public class SesionsOrgData {
    private int _sesionNumber;
    private int _submitedProtocol; //提交的协议
    private int _replyResult; //实际的结果
    /**
     * Typed as Object, so whoever reads it back must cast it to the type that was stored.
     */
    private Object _markedData;
    private ServerReturnOrgData _data; //服务器反馈回来的数据
    public SesionsOrgData(int $_sesionNumber,int $_submitedProtocol,int $_replyResult,Object $_markedData,ServerReturnOrgData $_data){
        _sesionNumber = $_sesionNumber;
        _submitedProtocol = $_submitedProtocol;
        _replyResult = $_replyResult;
        _markedData = $_markedData;
        _data = $_data;
    }
    public int get_sesionNumber() {
        return _sesionNumber;
    }

    public int get_submitedProtocol() {
        return _submitedProtocol;
    }
    public int get_replyResult() {
        return _replyResult;
    }

    public Object get_markedData() {
        return _markedData;
    }
    public ServerReturnOrgData get_data() {
        return _data;
    }

}
