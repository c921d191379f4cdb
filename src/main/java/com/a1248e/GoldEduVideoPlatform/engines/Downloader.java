/*
 * Downloads one remote file over HTTP on a background thread and can resume it later. The
 * constructor takes the local file's length as the total size and reads a separate info file for
 * the count of bytes already saved. start() creates a thread that runs startConnect: it requests
 * the remaining byte range, compares the server's Last-Modified date with the stored one, writes
 * chunks into the pre-sized file and rewrites the info file after each chunk. stop() sets a
 * volatile flag that the thread checks between steps. A run ends in onSuccess, onStop, onOutdate
 * or onFail, which reset the flags, set _currentStatus and notify the registered callback, while
 * IDataSet receives progress, total size and modify date.
 */
package com.a1248e.GoldEduVideoPlatform.engines;

import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class Downloader {

    /**
     * Its methods are called from the download thread, not the thread that called start, once per
     * run with that run's outcome.
     */
    public interface IDownloadCallBack{
        public void onSuccess();
        public void onStopDownload();
        public void onSpaceInsufficient();
        public void onOutdate();
        public void onFail();
    }

    /**
     * Fed from the download thread: percent values come from getDownloadedPercents, the total size
     * arrives once the response gives it, and the modify date is sent only when none was passed to
     * the constructor.
     */
    public interface IDataSet{
        public void setPercents(int $_percents);
        public void setTotalSize(long $_totalSize);
        public void setModifyDate(String $_modifyDate);
    }

    /**
     * Values held in _currentStatus. start sets DOWNLOADING, stop sets TRYING_PAUSE, and PAUSE is
     * set only when the thread reaches onStop.
     */
    public static final int STATUS_DOWNLOAD_FAIL_NORMAL=0;
    public static final int STATUS_DOWNLOADING=1;
    public static final int STATUS_DOWNLOAD_FINISHED=2;
    public static final int STATUS_DOWNLOAD_PAUSE=3;
    public static final int STATUS_TRYING_PAUSE=4;
    public static final int STATUS_DOWNLOAD_FAIL_OUTDATE=5;
    public static final int STATUS_DOWNLOAD_FAIL_SPACE_INSUFFICIENT=6;

    private volatile IDownloadCallBack  _callback;
    private volatile IDataSet _dataSet;
    private final boolean _isDebug = true;
    private HttpURLConnection _connecter;
    /**
     * With 10240-byte reads, progress goes out about every ten reads rather than after every read.
     */
    private final int MIN_PROGRESS_SIZE = 100000;

    /**
     * Keeps start from launching a second thread; set in start and startConnect, and cleared by
     * every onX handler.
     */
    private volatile boolean _isDownloading = false;


    /**
     * Written by stop on the caller's thread and read by the download thread before connecting,
     * after connecting and after each chunk is written.
     */
    private volatile  boolean  _stopFlag = false;
    private volatile  boolean  _deleteFileAfterStopFlag = false;

    private String _remoteUrl;
    private String _localUrl;
    private String _infoUrl;
    /**
     * Remote Last-Modified in Date.toGMTString text; null means no date is known yet, and the
     * first response's date is then adopted.
     */
    private String _modifyDate;
    private File _infoFile;
    private File _realFile;
    private long _totalSize;
    private long _downloadedSize;

    private volatile int _currentStatus;

    private Thread _runningThread;
    public Downloader(String $_remoteUrl,String $_localUrl,String $_infoUrl,String $_modifyDate){

        _remoteUrl = $_remoteUrl;
        _localUrl = $_localUrl;
        _infoUrl = $_infoUrl;
        _modifyDate=$_modifyDate;

        _infoFile= new File(_infoUrl);
        _realFile=new File(_localUrl);

        // The local file is pre-sized to the full length before writing (when the server gives
        // it), so its length is taken as the total size when resuming.
        _totalSize = preReadFile();
        // The info file holds the saved byte count as decimal text; a missing file gives 0.
        _downloadedSize = preReadFileConfig();
        // Starts as PAUSE even for a new or already complete file, since nothing runs until start.
        _currentStatus=STATUS_DOWNLOAD_PAUSE;
    }

    /**
     * 预先读取完成信息
     */
    private long preReadFileConfig() {
        // Only the first line is read. Any exception, such as a non-numeric line making
        // Long.valueOf throw, is printed and the method returns 0.
        if (_infoFile.exists()){
            InputStream __ip = null;
            try {
                __ip = new FileInputStream(_infoFile);
                BufferedReader __buffer = new BufferedReader(new InputStreamReader(__ip));
                String __infoContent = __buffer.readLine();
                if(__infoContent.length()!=0){
                    __buffer.close();
                    __ip.close();
                    return Long.valueOf(__infoContent);
                }else{
                    trace("没有预配置文件！");
                    __buffer.close();
                    __ip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    /**
     * 得到文件大小
     */
    private long preReadFile() {
        long __size =0;
        if(_realFile.exists()){
            System.out.println(_realFile.getPath()+"   读到了文件的长度:"+_realFile.length());
            __size=_realFile.length();
        }
        return __size;
    }

    private void startConnect() {
        if(_stopFlag){//如果在连接前的线程等待阶段用户就终止下载，则直接退出
            onStop();
            return;
        }
        _isDownloading =true;
        try {
            URL __url = new URL(_remoteUrl);

            _connecter = (HttpURLConnection)__url.openConnection();
            // A connect longer than 10 s, or a read stalled over 15 s, throws and ends in the
            // catch below as a failure.
            _connecter.setConnectTimeout(10000);
            _connecter.setReadTimeout(15000);
            _connecter.setDefaultUseCaches(false);
            _connecter.setRequestMethod("GET");
            //设置获取部分的文件
            if(_totalSize!=0){
                //非法状态
                if(_downloadedSize==_totalSize){
                    // Equal counts mean every byte is already on disk, so the request is never
                    // sent and the run ends as a success.
                    trace("---下载完成----special");
                    onSuccess();
                    return;
                }
                if(_downloadedSize>_totalSize){
                    trace("文件大小不对,无法继续下载");
                    onFail();
                    return;
                }
                // HTTP range ends are inclusive, so with 500 of 1000 bytes saved this asks for
                // bytes=500-1000, one index past the last byte; per the HTTP standard the server
                // caps the end at the file's last byte.
                _connecter.setRequestProperty("Range", "bytes=" + _downloadedSize + "-" + _totalSize);
                trace("设置获取部分文件~~");
            }
            _connecter.connect();
            trace("getResponseCode:" + _connecter.getResponseCode() + "       getResponseMessage:" + _connecter.getResponseMessage());
            // Only 2xx answers go on; any other code ends in onFail and leaves both local files
            // untouched.
            if(_connecter.getResponseCode() >= 200 && _connecter.getResponseCode()<300){//正常的response
                trace("连接文件成功"+"    " +
                        "得到的文件长度（可能是部分）："+_connecter.getContentLength() +"\n" +
                        "文件修改日期:"+ new Date(_connecter.getLastModified()).toGMTString());
                if(_stopFlag){ //防止在连接中用户终止下载
                    trace("用户在connecting阶段 终止了下载~");
                    stopConnect();
                    onStop();
                    return;
                }
                int __httpBufferSize =10240;

                /**
                 * 准备下载文件状态
                 */
                String __remoteFileModDate = new Date(_connecter.getLastModified()).toGMTString();
                // The dates must match exactly as text. A different date means the remote file
                // changed, so the run ends through onOutdate and the local files stay as they are.
                if(_modifyDate!=null){
                    if(!_modifyDate.equals(__remoteFileModDate)){
                        stopConnect();
                        onOutdate();
                        return;
                    }
                }else{
                    _modifyDate= __remoteFileModDate;
                    if(_dataSet!=null){
                        _dataSet.setModifyDate(_modifyDate);
                    }
                }

                if(_totalSize ==0){
                    // Read as a long, so a file over 2 GB keeps its size. Without the header (a
                    // chunked response) the size stays 0, unknown, and the file grows as written.
                    String __contentLength = _connecter.getHeaderField("Content-Length");
                    _totalSize = __contentLength != null ? Long.parseLong(__contentLength) : 0;
                    if(_dataSet!=null){
                        _dataSet.setTotalSize(_totalSize);
                    }
                }
                if(!_realFile.exists()){
                    _realFile.createNewFile();
                    trace("首次创建文件，检查剩余可用空间："+ DataTranslater.getFreeSpace(_realFile)/1048576+"mb");
                    if(DataTranslater.getFreeSpace(_realFile)<_totalSize){
                    }
                }
                // rwd makes each write reach the storage device before returning, so the count
                // saved below matches data really on disk.
                RandomAccessFile __raf = new RandomAccessFile(_realFile,"rwd");
                __raf.setLength(_totalSize);
                // Only a 206 answer continues at the saved offset; a 200 sends the whole file again.
                if(_connecter.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL){
                    _downloadedSize=0;
                }
                __raf.seek(_downloadedSize);
                // Also opened in rwd mode, so the count rewritten after each chunk reaches the
                // device before the next read.
                RandomAccessFile __raf_info = new RandomAccessFile(_infoFile,"rwd");

                int __alreadyBufferRead=0;
                InputStream __is = _connecter.getInputStream();
                byte[] __bytesBuffer = new byte[__httpBufferSize];
                int __readLength;
                while ((__readLength = __is.read(__bytesBuffer)) !=-1) {
                    // A short read is copied into an array of its exact length, so only the bytes
                    // actually received are written.
                    if(__bytesBuffer.length!=__readLength){
                        byte[] __bytesBuffer_short=new byte[__readLength];
                        System.arraycopy(__bytesBuffer,0,__bytesBuffer_short,0,__readLength);
                        __raf.write(__bytesBuffer_short);
                    }else{
                        __raf.write(__bytesBuffer);
                    }
                    // The count is saved only after its bytes are written, so it never claims bytes
                    // the file lacks.
                    _downloadedSize+=__readLength;
                    /**
                     * 保存数据
                     */
                    __raf_info.setLength(0);
                    // setLength(0) also moves the file pointer back to 0, so each write replaces
                    // the old count instead of appending to it.
                    __raf_info.writeBytes(String.valueOf(_downloadedSize));
                    /**
                     * 每读完一次数据检查是否是标记停止（阻断）
                     */
                    if(_stopFlag){
                        // The count for this chunk is already saved, so a later run resumes right
                        // after it.
                        break;
                    }
                    /**
                     *进度汇报
                     */
                    if(_downloadedSize>=_totalSize){
                        // With an unknown total of 0 this branch runs on every chunk, and the
                        // percent sent is always 0.
                        trace("最后-进度："+getDownloadedPercents()+"%  "+_downloadedSize+"/"+_totalSize);
                        if(_dataSet!=null){
                            _dataSet.setPercents(getDownloadedPercents());
                        }
                    }else{
                        // Ten reads of 10240 bytes add up to 102400, passing 100000, so progress
                        // is sent then and the counter goes back to 0, dropping the 2400-byte
                        // overshoot.
                        if(__readLength<MIN_PROGRESS_SIZE){
                            __alreadyBufferRead+=__readLength;
                            if(__alreadyBufferRead>=MIN_PROGRESS_SIZE){
                                __alreadyBufferRead=0;
                                trace("累计足够量-进度："+getDownloadedPercents()+"%  "+_downloadedSize+"/"+_totalSize);
                                if(_dataSet!=null){
                                    _dataSet.setPercents(getDownloadedPercents());
                                }
                            }
                        }else{
                            trace("普通-进度："+getDownloadedPercents()+"%  "+_downloadedSize+"/"+_totalSize);
                            if(_dataSet!=null){
                                _dataSet.setPercents(getDownloadedPercents());
                            }
                        }
                    }

                }

                /**
                 * 释放资源
                 */
                __raf_info.close();
                __raf.close();
                __is.close();
                stopConnect();

                trace("Tread:["+Thread.currentThread().getName()+"]   is interrupt:"+Thread.currentThread().isInterrupted());
                // A stop that arrives after the last chunk still ends the run as stopped, even
                // though all bytes were received.
                if(_stopFlag){
                    onStop();
                }else{
                    onSuccess();
                }
            }else{
                onFail();
            }


        } catch (Exception e) {
            // Any I/O error lands here, including a timeout or a Content-Length that does not
            // parse; the connection is dropped and the run ends in onFail.
            e.printStackTrace();
            stopConnect();
            onFail();
        }
    }

    /**
     * Nulling the field makes a second call do nothing, so several paths can call it in turn.
     */
    private void stopConnect(){
        if(_connecter!=null){
            _connecter.disconnect();
            _connecter=null;
        }
    }
    /**
     * Deleting the info file drops the saved count, so a new Downloader on the same paths starts
     * its count at 0.
     */
    private void onSuccess(){
        if(_infoFile.exists()){
            _infoFile.delete();
        }
        _currentStatus=STATUS_DOWNLOAD_FINISHED;
        _isDownloading =false;
        if(_callback!=null){
            _callback.onSuccess();
        }
        trace("下载完成");
    }
    /**
     * Clearing _stopFlag lets the same instance start again. A deletion asked for by
     * stopAndDeleteFiles runs here on the download thread, once the loop has ended.
     */
    private void onStop(){

        _isDownloading =false;
        _stopFlag=false;
        _currentStatus=STATUS_DOWNLOAD_PAUSE;

        if(_deleteFileAfterStopFlag){
            _deleteFileAfterStopFlag=false;
            deleteAllFiles();
        }

        if(_callback!=null){
            _callback.onStopDownload();
        }

        trace("停止下载");
    }
    private void onSpaceInsufficient(){
        _isDownloading =false;
        _stopFlag=false;
        _currentStatus=STATUS_DOWNLOAD_FAIL_SPACE_INSUFFICIENT;

        if(_callback!=null){
            _callback.onSpaceInsufficient();
        }

        trace("下载失败：手机存储空间不足");
    }
    private void onOutdate(){
        _isDownloading =false;
        _stopFlag=false;
        _currentStatus=STATUS_DOWNLOAD_FAIL_OUTDATE;

        if(_callback!=null){
            _callback.onOutdate();
        }

        trace("下载失败:文件过期，");
    }
    /**
     * Like the other end handlers, it clears both flags before the callback, so the callback may
     * call start again.
     */
    private void onFail(){
        _isDownloading =false;
        _stopFlag=false;
        _currentStatus=STATUS_DOWNLOAD_FAIL_NORMAL;

        if(_callback!=null){
            _callback.onFail();
        }

        trace("下载失败");
    }

    /**
     * The results of delete are ignored, so a file that cannot be removed stays in place without
     * any report.
     */
    private void deleteAllFiles(){
        if(_infoFile.exists()){
            _infoFile.delete();
        }

        if(_realFile.exists()){
            _realFile.delete();
        }
    }

    /**
     * _isDebug is a final true, so every trace message is printed.
     */
    private void trace(Object $_c){
        if(_isDebug){
            System.out.println("Downloader trace --- "+$_c);
        }
    }
    /**
     * 启动接口
     */
    public void start(){
        // Each run gets a new thread, while the instance keeps its counts, so a start after a stop
        // resumes from _downloadedSize.
        if(!_isDownloading){
            _isDownloading =true;
            _currentStatus = STATUS_DOWNLOADING;
            _runningThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startConnect();
                }
            },"download thread");
            _runningThread.start();
        }
    }
    /**
     * 停止接口
     */
    public void stop(){
        // It only signals: the status stays TRYING_PAUSE until the thread reaches onStop, and the
        // loop ends only through _stopFlag.
        if(_isDownloading){
            _currentStatus=STATUS_TRYING_PAUSE;
            _stopFlag=true;
            if(_runningThread!=null){
                _runningThread.interrupt();
                _runningThread=null;
            }
        }
    }

    /**
     * 停止+删除文件
     */
    public void stopAndDeleteFiles(){
        // While running, deletion waits for onStop on the download thread; when idle, the files
        // are deleted at once and no callback fires.
        if(_isDownloading){
            _deleteFileAfterStopFlag=true;
            stop();
        }else{
            deleteAllFiles();
        }
    }
    /**
     * 回收
     */
    public void recycle(){
        // Clears the callback and data set right after signalling, so the thread's later onStop
        // finds no listener to notify.
        if(_isDownloading){stop();}
        if(_callback!=null){_callback=null;}
        if(_dataSet!=null){_dataSet=null;}
    }

    /**
     * 登记回调
     */
    public void registCallback(IDownloadCallBack $_callback){
        _callback=$_callback;
    }
    public void clearRegistCallbacks(){
        _callback=null;
    }
    /**
     * 登记外部数据
     */
    public void  registDataSet(IDataSet $_dataSet){
        _dataSet=$_dataSet;
    }
    public void  clearRegistDataSets(){
        _dataSet=null;
    }
    /**
     * Float division, then floor: 333 of 1000 bytes gives 33.3, reported as 33. An unknown total
     * of 0 returns 0.
     */
    public int getDownloadedPercents(){
        if(_totalSize==0){return 0;}
        return (int)Math.floor(_downloadedSize/(_totalSize+0.0f)*100);
    }
    public long getDownloadedSize(){
        return  _downloadedSize;
    }
    public long getTotalSize(){
        return _totalSize;
    }
    public int get_currentStatus(){
        return _currentStatus;
    }
}
