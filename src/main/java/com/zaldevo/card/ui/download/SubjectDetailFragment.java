/*
 * Shows one subject passed in as a serialized bean, renders its Word document inline as HTML, and
 * lets a logged-in user favorite it, download and open it, or download it and email it to
 * themselves. Once the view is built, ReadWordTask fetches the .doc from the bean's url off the
 * main thread and converts it to HTML with Apache POI HWPF. It hands the string back through
 * OnWordListener to fill the content TextView. DownloadWordTask streams the same url into a file
 * under an app folder on external storage; SendEmailTask reuses that download and turns the file
 * into a send intent instead of opening it. The loading window is shown before each request and
 * dismissed in the matching callback, and the favorite and download counters on screen are updated
 * by parsing their current text.
 */
package com.zaldevo.card.ui.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.SubjectBean;
import com.zaldevo.card.net.ServiceApi;
import com.zaldevo.card.tool.Toaster;
import com.zaldevo.card.ui.user.LoginActivity;
import com.zaldevo.card.ui.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableIterator;
import org.apache.poi.hwpf.usermodel.TableRow;

/**
 * Must be created with arguments from createSubjectDetialBundle, because onAttach reads the bean
 * from them before any view code runs.
 */
public class SubjectDetailFragment extends BaseFragment {
    private TextView mTxtContent;

    /**
     * These hold plain digits set in onViewCreated; the callbacks parse that text as an integer to
     * add or subtract one.
     */
    private TextView mTxtFavoritesNum, mTxtDownloadNum;

    /**
     * Both the writer and the reader of the bundle use this constant, so the key only has to match
     * itself.
     */
    private static final String BUNLDE_NAME_SUBJECT = "BUNLDE_NAME_SUBJECT";

    /**
     * Stores the bean as a Serializable under the shared key; the result is meant for setArguments
     * before the fragment is attached.
     */
    public static Bundle createSubjectDetialBundle(SubjectBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNLDE_NAME_SUBJECT, bean);
        return bundle;
    }

    private SubjectBean mSubjectBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must have been set; with none, getArguments returns null and this line throws.
        mSubjectBean = (SubjectBean) getArguments().getSerializable(BUNLDE_NAME_SUBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_subject_detail, container, false);
        mTxtFavoritesNum = (TextView) view.findViewById(R.id.favorites_num);
        mTxtDownloadNum = (TextView) view.findViewById(R.id.download_num);
        mTxtContent = (TextView) view.findViewById(R.id.content);

        view.findViewById(R.id.send_email).setOnClickListener(createSendEmailClickListener());
        view.findViewById(R.id.download_mobile).setOnClickListener(createDownloadClickListener());

        // mTxtContent is assigned above, before readWord starts the background parse whose
        // callback writes into it.
        readWord();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView mTxtCertificationTitle = (TextView) view.findViewById(R.id.certification_title);
        // mSubjectBean was filled in onAttach, which always runs before the view is created.
        mTxtCertificationTitle.setText(mSubjectBean.title);

        view.findViewById(R.id.favorites).setOnClickListener(createCollectListener());

        TextView mTxtDownload = (TextView) view.findViewById(R.id.download_num);
        mTxtDownload.setText(String.valueOf(mSubjectBean.downloadNum));

        TextView mTxtFavorites = (TextView) view.findViewById(R.id.favorites_num);
        mTxtFavorites.setText(String.valueOf(mSubjectBean.favoritesNum));

        // A null image makes data.length throw, and a null result from decodeByteArray clears the
        // icon; the empty catch keeps a bad image from stopping the rest of the setup.
        byte[] data = mSubjectBean.image;
        ImageView mCertificationIcon = (ImageView) view.findViewById(R.id.certification_icon);
        try {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            mCertificationIcon.setImageBitmap(bm);
        } catch (Exception e) {
        }

        // One color drives the background, both icon backgrounds and both counter text colors, so
        // they always match.
        int backgroudColor = mSubjectBean.backgroudColor;
        view.findViewById(R.id.background).setBackgroundColor(backgroudColor);
        view.findViewById(R.id.download_icon).setBackgroundColor(backgroudColor);
        mTxtDownload.setTextColor(backgroudColor);
        view.findViewById(R.id.favorites_icon).setBackgroundColor(backgroudColor);
        mTxtFavorites.setTextColor(backgroudColor);
    }

    /**
     * Runs on every return to the fragment, including coming back from LoginActivity, so the hint
     * and scrolling reflect the current login state.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean isLogin = UserManager.getInstance().isLogin();
        if (isLogin) {
            mTxtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        View rootView = getView();
        // getView is non-null here because onResume comes after onCreateView has returned the
        // view.
        View hintView = rootView.findViewById(R.id.hint);
        hintView.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * Passes both a save and a delete callback to ServiceApi.addSubjectCollect; the save callback
     * adds one to the favorite count and the delete callback subtracts one, and ServiceApi decides
     * which runs.
     */
    private View.OnClickListener createCollectListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats both null and "" as logged out.
                String userName = UserManager.getInstance().getUserName();//是否登录
                if (TextUtils.isEmpty(userName)) {
                    Toaster.toast("请先登录!");
                    startActivity(new Intent(view.getContext(), LoginActivity.class));
                } else {
                    // Whichever of the two callbacks runs dismisses this loading window, on
                    // success or on error.
                    showLoadingWindow();
                    ServiceApi.addSubjectCollect(mSubjectBean.id, UserManager.getInstance().getUserName(), createSaveCallback(), createDeleteCallback());
                }
            }

            private DeleteCallback createDeleteCallback() {
                return new DeleteCallback() {
                    @Override
                    public void done(AVException e) {
                        dismissLoadingWindow();
                        if (e == null) {
                            try {
                                // Reads the shown count, e.g. "5" becomes "4"; non-numeric text
                                // throws, which is logged and leaves the text unchanged, while the
                                // toast is still shown.
                                mTxtFavoritesNum.setText(String.valueOf(Integer.valueOf(mTxtFavoritesNum.getText().toString()) - 1));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Toaster.toast("取消点赞!");
                        } else {
                            Toaster.toast(e.getMessage());
                        }
                    }
                };
            }

            private SaveCallback createSaveCallback() {
                return new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        dismissLoadingWindow();
                        if (e == null) {
                            try {
                                // Same parse as the delete path, adding instead: "5" becomes "6".
                                mTxtFavoritesNum.setText(String.valueOf(Integer.valueOf(mTxtFavoritesNum.getText().toString()) + 1));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            Toaster.toast("点赞成功！");
                        } else {
                            Toaster.toast(e.getMessage());
                        }
                    }
                };
            }
        };
    }

    /**
     * Records one download with the server and, only on success, raises the shown count by one,
     * e.g. 12 becomes 13; errors are ignored without a message.
     */
    private void requestAddSubjectDownload() {
        ServiceApi.addSubjectDownload(mSubjectBean.id, new SaveCallback() {
            @Override
            public void done(AVException e) {

                if (e == null) {
                    mTxtDownloadNum.setText(String.valueOf(Integer.valueOf(mTxtDownloadNum.getText().toString()) + 1));
                }
            }
        });


    }

    private View.OnClickListener createSendEmailClickListener() {
        return new View.OnClickListener() {

            // Belongs to this listener instance and stays true from the start of a task until
            // sendEmail resets it, so repeated taps cannot start a second overlapping task.
            private boolean isRunning = false;
            @Override
            public void onClick(View view) {
                String userEmail = UserManager.getInstance().getUserEmail();//登录后，获取Email
                if (TextUtils.isEmpty(userEmail)) {
                    Toaster.toast("请先登录!");
                    startActivity(new Intent(view.getContext(), LoginActivity.class));
                } else {
                    showLoadingWindow();
                    if (!isRunning) {
                        isRunning = true;
                        SendEmailTask email = new SendEmailTask();
                        // Parameter order is fixed by the tasks: url at 0, title at 1, listener at
                        // 2 and the recipient address at 3, which only SendEmailTask reads.
                        email.execute(mSubjectBean.url,mSubjectBean.title,createDownloadListener(),userEmail);
                    }
                }
            }

            private OnDownloadListener createDownloadListener() {
                return new OnDownloadListener() {
                    @Override
                    public void onFinish(File file) {
                        requestAddSubjectDownload();
                    }
                    @Override
                    public void sendEmail(Intent intent) {
                        dismissLoadingWindow();
                        // A failed download gives no intent.
                        if (null == intent) {
                            // Covers an empty url as well as any network or write error, since in
                            // each case the task reports a null file.
                            Toaster.toast("下载异常，请稍后再试...");
                        } else {
                            try {
                                // startActivity throws when no installed app handles the send
                                // intent, which the catch turns into a toast.
                                startActivity(intent);
                            }catch (Exception e){
                                Toaster.toast("您未安装邮件接收应用。");
                            }
                        }
                        // Reset in both branches so the next tap can start a fresh task.
                        isRunning = false;
                    }
                };
            }
        };
    }


    private View.OnClickListener createDownloadClickListener() {
        return new View.OnClickListener() {
            // Same one-task-at-a-time guard as the email listener, reset at the end of onFinish.
            private boolean isRunning = false;
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(UserManager.getInstance().getUserName())) {
                    Toaster.toast("请先登录!");
                    startActivity(new Intent(view.getContext(), LoginActivity.class));
                } else {
                    showLoadingWindow();
                    if (!isRunning) {
                        isRunning = true;
                        // Passes only three parameters; DownloadWordTask reads indexes 0 to 2 and
                        // nothing beyond.
                        new DownloadWordTask().execute(mSubjectBean.url, mSubjectBean.title, createDownloadListener());
                    }
                }
            }

            private OnDownloadListener createDownloadListener() {
                return new OnDownloadListener() {
                    @Override
                    public void onFinish(File file) {
                        dismissLoadingWindow();
                        // A null file means the url was empty or the download or write failed.
                        if (null == file){
                            Toaster.toast("下载异常，请稍后再试...");
                        }else {
                            // The server count is raised only after a file exists locally, before
                            // trying to open it.
                            requestAddSubjectDownload();
                            Toaster.toast("下载完成，准备打开真题...");
                            try {
                                // The view intent is typed application/msword; if no app can open
                                // that type, the exception is caught and a toast explains it.
                                getActivity().startActivity(getWordFileIntent(file));
                            }catch (Exception e){
                                Toaster.toast("抱歉，您未下载office,查看应用打开失败...");
                            }
                        }
                        isRunning = false;
                    }

                    @Override
                    public void sendEmail(Intent intent) {

                    }
                };
            }
        };


    }

    /**
     * Static, so the task itself keeps no fragment reference; the listener passed at index 2
     * carries the link back to the UI.
     */
    private static class DownloadWordTask extends AsyncTask<Object, Void, File> {
        /**
         * Protected so SendEmailTask can call sendEmail on it; it is set on the background thread
         * and read in onPostExecute, which AsyncTask runs afterwards.
         */
        protected OnDownloadListener downloadListener;

        @Override
        protected File doInBackground(Object... params) {
            String url = (String)params[0];
            // The title becomes the file name, e.g. title "Math" gives "Math.doc".
            String wordName = String.format(Locale.getDefault(), "%s.doc", params[1]);
            File file = null;
            downloadListener = (OnDownloadListener) params[2];
            // With an empty url no connection is made and the method returns null.
            if (!TextUtils.isEmpty(url)) {
                HttpURLConnection urlConnection = null;
                try {
                    URL url1 = new URL(url);
                    urlConnection = (HttpURLConnection) url1.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    // write2SDFromInput closes the input stream in its finally block, so the
                    // connection is only disconnected below.
                    file = write2SDFromInput(wordName, in);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != urlConnection) {
                        urlConnection.disconnect();
                    }
                }
            }

            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Runs on the main thread, so the listener may touch views directly.
            downloadListener.onFinish(file);
        }

        /**
         * Copies the stream in 1024-byte chunks until read returns -1, then flushes; an
         * IOException, including a rejected name from creatFile, yields null.
         */
        private File write2SDFromInput(String path, InputStream input) {
            File file = null;
            OutputStream output = null;
            try {
                file = creatFile(path);
                byte[] buffer = new byte[1024];
                output = new FileOutputStream(file);
                int len = -1;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.flush();

            } catch (IOException e) {
                e.printStackTrace();
                // A failed write or read gives no file, not a part of one.
                file = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the output and then the input; an error while closing is only logged and
                // does not change the returned file.
                try {
                    output.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        /**
         * Joins the root folder and the name, then compares canonical paths, so a name that
         * resolves outside the folder, e.g. "../x.doc", is rejected with an IOException.
         */
        private File creatFile(String path) throws IOException {
            StringBuilder rootPath = new StringBuilder();
            rootPath.append(getRootPath());
            rootPath.append(path);
            File file = new File(rootPath.toString());
            String basePath = new File(getRootPath()).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + path);
            }
            // The file is marked for deletion when the VM exits; createNewFile does nothing if it
            // already exists, and the FileOutputStream opened afterwards truncates it anyway.
            file.deleteOnExit();
            file.createNewFile();
            return file;
        }

        /**
         * Returns the external storage path plus the app folder with a trailing slash, so
         * creatFile can append the file name directly.
         */
        private String getRootPath() {
            File file = null;
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                file = Environment.getExternalStorageDirectory();
            }

            String rootPath = file.getAbsoluteFile() + "/快滴拿证/";
            File rootFile = new File(rootPath);
            if (!rootFile.exists()) {
                // mkdir creates only the last folder level, which is enough because the storage
                // root already exists when mounted.
                rootFile.mkdir();
            }
            return rootPath;
        }
    }

    /**
     * Shows the loading window, which createWordListener's onRead dismisses once the text has been
     * set.
     */
    private void readWord() {
        showLoadingWindow();
        new ReadWordTask().execute(mSubjectBean.url, createWordListener());
    }

    private OnWordListener createWordListener() {
        return new OnWordListener() {
            @Override
            public void onRead(String content) {
                // Html.fromHtml turns the spans, line breaks and tables built by getWordAndStyle
                // into styled text.
                mTxtContent.setText(Html.fromHtml(content));
                dismissLoadingWindow();
            }
        };
    }

    /**
     * The download task calls only onFinish and the email task calls only sendEmail, which is why
     * each listener leaves one method doing nothing.
     */
    private interface OnDownloadListener {
        void onFinish(File file);

        void sendEmail(Intent intent);
    }

    private interface OnWordListener {
        void onRead(String content);
    }

    /**
     * Keeps its parse state in static fields shared by every instance; getWordAndStyle and
     * readTable reset them at the start of each document.
     */
    private static class ReadWordTask extends AsyncTask<Object, Void, String> {
        private OnWordListener onWordListener;

        /**
         * Character codes compared against each char read: space, tab and carriage return.
         */
        private final static short SPACE_ASCII = 32;
        private final static short TABULATION_ASCII = 9;
        private final static short ENTER_ASCII = 13;
        //定义变量
        // 正文：整篇文档的文本内容
        public static String htmlText = "";
        // 表格：整张表格的文本内容
        public static String htmlTextTbl = "";

        // 表格文本内容数组和表格计数counter
        public static String[] htmlTextArray;
        /**
         * Index of the last table stored; readTable sets it to -1 so the first ++counter lands on
         * 0.
         */
        public static int counter = 0;

        // 当前表格的起始位置和终止位置
        public static int beginPosi = 0;
        /**
         * Offsets of the most recently read table, copied into beginArray and endArray.
         */
        public static int endPosi = 0;
        // 每张表格起始位置和终止位置
        public static int[] beginArray, endArray;

        /**
         * Set by readTable when at least one table exists; getWordAndStyle only looks up table
         * offsets when it is true.
         */
        public static boolean tblExist = false;

        /**
         * Expects the url at index 0 and the listener at index 1; every failure becomes a readable
         * message instead of null, so onRead always gets text to show.
         */
        @Override
        protected String doInBackground(Object... params) {
            String url = (String) params[0];
            onWordListener = (OnWordListener) params[1];
            String result = null;
            if (!TextUtils.isEmpty(url)) {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                    // The document is read from the stream in the constructor, so the connection
                    // can be disconnected right afterwards.
                    HWPFDocument doc = new HWPFDocument(urlConnection.getInputStream());
                    urlConnection.disconnect();
                    result = getWordAndStyle(doc);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    result = "解析失败，请下载该题库后使用第三方软件查看。";
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "解析失败，请下载该题库后使用第三方软件查看。";
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "解析失败，请下载该题库后使用第三方软件查看。";
                }
            } else {
                result = "数据异常，请反馈客服人员处理。";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The listener is read from params in doInBackground, so it is null only if a caller
            // passed none.
            if (null != onWordListener)
                onWordListener.onRead(s);
        }

        /**
         * Walks the document one character at a time; a table already rendered by readTable is
         * inserted whole at its start offset, pictures go through readPicture, and all other
         * characters are grouped into spans of equal style.
         */
        public static String getWordAndStyle(HWPFDocument doc) throws Exception {
            // Get original content information
            Range rangetbl = doc.getRange();// 得到文档的读取范围
            // Fixed arrays of 100 entries: a document with more than 100 tables makes readTable
            // throw ArrayIndexOutOfBoundsException, which doInBackground turns into the failure
            // message.
            TableIterator it = new TableIterator(rangetbl);
            beginArray = new int[100];
            endArray = new int[100];
            htmlTextArray = new String[100];
            // 清除上一篇文档留下的表格标记
            tblExist = false;

            int length = doc.characterLength();// 返回此Word的总字符数
            PicturesTable pTable = doc.getPicturesTable();// 获取文档的图片表
            htmlText = "<html><body>"; // 初始化HTML文档开始标识符
            // readTable consumes the whole iterator and records each table's offsets and HTML in
            // the static arrays.
            if (it.hasNext()) {
                readTable(it, rangetbl);
            }

            // Index of the next table to insert; this assumes the iterator returns tables in
            // ascending offset order.
            int currentTblNum = 0;
            String plainText = ""; // 暂存尚未输出的文本
            // 遍历Word，分别处理表格、文字与图片
            for (int i = 0; i < length - 1; i++) {
                // The loop stops before length - 1 so the next-character range built below stays
                // inside the document; the last character itself is never visited.
                Range range = new Range(i, i + 1, doc);// 得到一个字符（指定位置）
                CharacterRun cr = range.getCharacterRun(0);// 得到一个字符对象
                // 表格文字内容提取
                if (tblExist && i == beginArray[currentTblNum]) {
                    // Pending text is flushed before the table so order is kept; e.g. a table
                    // spanning 40 to 120 is inserted at i = 40, i becomes 119, and the loop's
                    // increment resumes at 120.
                    htmlText += plainText + htmlTextArray[currentTblNum];
                    plainText = ""; // 避免下次重复
                    i = endArray[currentTblNum] - 1; // 跳过表格内容
                    currentTblNum++;
                } else if (pTable.hasPicture(cr)) {// 提取图片
                    htmlText += plainText; // 输入图片之前先输入普通文本
                    try {
                        readPicture(pTable, cr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    plainText = ""; // 避免下次重复
                    // 提取粗体、斜体等
                } else {
                    // The following character is fetched only to compare styles and decide whether
                    // the current span can stay open.
                    Range range2 = new Range(i + 1, i + 2, doc);// 得到一个字符（指定位置）
                    CharacterRun cr2 = range2.getCharacterRun(0);// 得到一个字符对象
                    // A one-character range gives one run, so only its first character is checked
                    // for the special codes.
                    char c = cr.text().charAt(0);
                    // A replaced character is not added again; other text is escaped for HTML.
                    String text = c == ENTER_ASCII || c == SPACE_ASCII || c == TABULATION_ASCII ? ""
                            : TextUtils.htmlEncode(cr.text());
                    if (c == ENTER_ASCII) {
                        plainText += "<br/>";
                    } else if (c == SPACE_ASCII) {
                        plainText += "\u00a0"; // 文字间空格
                    } else if (c == TABULATION_ASCII) {
                        // A tab is shown as one space and three non-breaking spaces.
                        plainText += " \u00a0\u00a0\u00a0"; // 制表符
                    }
                    // With equal style the text stays pending; on a style change everything
                    // pending is closed in one span, e.g. in "ab" plain then "c" bold, "ab" shares
                    // one span and "c" gets its own.
                    if (compareCharStyle(cr, cr2)) { // 与下一个字符样式相同时先暂存
                        plainText += text; // 只添加不改变就行了
                    } else {
                        // getFontSize is in half-points, so dividing by 2 gives points: 24 becomes
                        // 12pt, and with integer division 21 becomes 10pt.
                        String htmlStyle1 = "<span style=\"" + "font-family:" + cr.getFontName() + ";" + // 定义字体
                                "font-size:" + cr.getFontSize() / 2 + "pt;"; // 定义字体大小
                        if (cr.isBold()) {
                            htmlStyle1 += "font-weight:bold;";
                        } // 定义粗体
                        if (cr.isItalic()) {
                            htmlStyle1 += "font-style:italic;";
                        } // 定义斜体

                        // The same font and size are written into both a style and an mce_style
                        // attribute of the span.
                        htmlText += htmlStyle1 + "\" mce_style=\"";
                        htmlText += "font-family:" + cr.getFontName() + ";" + "font-size:" + cr.getFontSize()
                                / 2 + "pt;";
                        if (cr.isBold()) {
                            htmlStyle1 += "font-weight:bold;";
                        }
                        if (cr.isItalic()) {
                            htmlStyle1 += "font-style:italic;";
                        }
                        htmlText += htmlStyle1 + "\">";
                        htmlText += plainText + text + "</span>";
                        plainText = "";
                    }
                }
            }
            // Any text still pending after the loop is flushed before the document is closed.
            htmlText += plainText + "</body></html>";
            return htmlText;
        }

        //读取表格的方法
        public static void readTable(TableIterator it, Range rangetbl) throws Exception {
            // Both the table text and the counter are reset so results from an earlier document do
            // not carry over.
            htmlTextTbl = ""; // 存放表格文本，先清零以免受只读了的表格影响
            counter = -1; // 表格数组指针复位
            while (it.hasNext()) {
                tblExist = true; // 判断是否存在表格！！
                htmlTextTbl = ""; // 存放表格文本，先清零以免受之前读了的表格影响
                Table tb = (Table) it.next();
                // 记录表格起始位置和终点位置
                beginPosi = tb.getStartOffset();
                endPosi = tb.getEndOffset();
                // The pre-increment stores this table's offsets at the same index as its HTML
                // below.
                beginArray[++counter] = beginPosi;
                endArray[counter] = endPosi;

                htmlTextTbl += "<table border>"; // 表格起始定义

                // 迭代行，默认从0开始
                for (int i = 0; i < tb.numRows(); i++) {
                    // Each paragraph in a cell becomes its own td with the cell's width, so a cell
                    // with two paragraphs yields two td elements.
                    TableRow tr = tb.getRow(i);

                    htmlTextTbl += "<tr>";

                    // 迭代列，默认从0开始
                    for (int j = 0; j < tr.numCells(); j++) {
                        TableCell td = tr.getCell(j);// 取得单元格
                        // 取得单元格宽度
                        int cellWidth = td.getWidth();
                        // An empty paragraph is written as a single space so the td still has
                        // content.
                        for (int k = 0; k < td.numParagraphs(); k++) {
                            Paragraph para = td.getParagraph(k);
                            String s = para.text().trim();
                            s = s.isEmpty() ? " " : s;
                            System.out.println(s);
                            htmlTextTbl += "<td width=" + cellWidth + ">" + s + "</td>";
                            System.out.println(i + ":" + j + ":" + cellWidth + ":" + s);

                        }

                    }

                }
                htmlTextTbl += "</table>";

                // Stored at the same index as the table's offsets, which getWordAndStyle reads
                // together.
                htmlTextArray[counter] = htmlTextTbl;
            }

        }

        //提取图片的方法
        public static void readPicture(PicturesTable pTable, CharacterRun cr) throws Exception {
            // Writes the image to a file named by its suggested name in a fixed folder and appends
            // an img tag pointing there; any error goes up to getWordAndStyle, which logs it.
            Picture pic = pTable.extractPicture(cr, false);
            String afileName = pic.suggestFullFileName();
            OutputStream out = new FileOutputStream(new File("c://test" + File.separator + afileName));
            pic.writeImageContent(out);

            htmlText += "<img src=\"c://test//" + afileName + "\"mce_src=\"c://test//" + afileName + "\"/>";
        }

        //比较字符类型的方法，判断粗体、斜体、字体、字号是否相同，只要有一个不同就不再比较
        public static boolean compareCharStyle(CharacterRun cr1, CharacterRun cr2) {
            // True only when bold, italic, font name and font size all match; any difference makes
            // getWordAndStyle close the current span.
            boolean identical = false;
            if (cr1.isBold() == cr2.isBold() && cr1.isItalic() == cr2.isItalic()
                    && cr1.getFontName().equals(cr2.getFontName()) && cr1.getFontSize() == cr2.getFontSize()) {
                identical = true;
            }
            return identical;
        }
    }

    /**
     * Builds a view intent for the file as application/msword with a file URI;
     * FLAG_ACTIVITY_NEW_TASK lets it start from any context.
     */
    public static Intent getWordFileIntent( File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * Reuses the parent's download, reads the title at index 1 and the address at index 3, and
     * replaces onPostExecute, so the listener receives sendEmail rather than onFinish.
     */
    private static class SendEmailTask extends DownloadWordTask {
        private String title;
        private String emailAdd;

        @Override
        protected File doInBackground(Object... params) {
            // The parent sets downloadListener from index 2, so the same parameter array works for
            // both tasks.
            File file = super.doInBackground(params);
            title = (String) params[1];
            emailAdd = (String) params[3];
            return file;
        }

        /**
         * The subject is the file name, e.g. "Math.doc", the body is the title, the recipient is
         * the user's address and the file is attached by URI.
         */
        private Intent getSendEmail(File file,String emailAdd) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // 指定发送的邮件类型
            emailIntent.setType("application/octet-stream");
            String subject = file.getName();
            // 收件人与邮件主题
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAdd});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,  subject);
            // 邮件的正文内容
            emailIntent.putExtra(Intent.EXTRA_TEXT,  title);
            // 邮件的附件
            Uri uri = Uri.fromFile(file);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            return emailIntent;
        }

        @Override
        protected void onPostExecute(File file) {
            // A failed download passes null, which the listener shows as a download error instead
            // of opening a mail app.
            downloadListener.sendEmail(null == file ? null : getSendEmail(file,emailAdd));
        }
    }
}
