/*
 * Scans storage in the background and returns one of three lists, chosen by the integer passed to
 * execute: per-folder summaries under path, the entries of path sorted newest first, or voice
 * entries one level below path. doInBackground unpacks that integer, and loadInBackground picks
 * the loader. Each loader reads the path given to the constructor and builds a fresh list. The
 * folder scan also writes the shared static CleanerHelper.whatsappSize, and the voice scan can
 * delete subdirectories whose only entry is hidden.
 */
package com.fensalin.cleaner;

import android.content.Context;
import android.os.AsyncTask;

import com.fensalin.cleaner.Model.ChildFiles;
import com.fensalin.cleaner.Model.FileInfo;
import com.fensalin.cleaner.Utils.CleanerHelper;
import com.fensalin.cleaner.Utils.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileListTask extends AsyncTask {
    /**
     * The directory that every loader scans; it is set once in the constructor.
     */
    String path;
    Context context;
    String tag=getClass().getName();

    public FileListTask(String path, Context context){
        this.path=path;
        this.context=context;
        DebugLog.verbose(getClass().getName(),"Jorin received filelist["+path+"]");

    }

    /**
     * Lists entries one level down, inside each direct subdirectory, skipping names that start
     * with "." and "send" in any case. Entries are tagged "voice", unselected,
     * left with lastModified 0 and not sorted.
     */
    private ArrayList<Object> loadVoiceFiles(){
        DebugLog.verbose(tag, "Jorin at searching files");

        ArrayList<Object> files=new ArrayList<>();

        File fileRoot = new File(path);
        if (fileRoot.exists()) {
            // listFiles gives null when path is not a directory. The loop below then throws, and
            // the empty catch returns whatever was gathered, which is nothing.
            File flist[] = fileRoot.listFiles();
            try {
                for (int i = 0; i < flist.length; i++) {

                    File childFiles=flist[i];
                    if(childFiles.isDirectory()){
                       // listOrEmpty turns an unlistable child into an empty array, so the length
                       // checks below never see null.
                       File fl[]=listOrEmpty(childFiles);
                        DebugLog.verbose(getClass().getName(),"Jorin at deleting empty result["+fl.length+"] name["+childFiles.getName()+"]");
                        // A subdirectory whose single entry is a dot-file is deleted rather than
                        // listed. For example, a folder holding only a hidden marker file is
                        // removed together with that file.
                        if(fl.length==1&&fl[0].getName().startsWith(".")){
                            deleteRecursively(childFiles);
                        }else {
                            for (int j = 0; j < fl.length; j++) {
                                ChildFiles cf = new ChildFiles();
                                File childfile = fl[j];
                                // Only the children are filtered and added; the subdirectory
                                // itself never becomes an entry.
                                if (!childfile.getName().startsWith(".") && !childfile.getName().toLowerCase().equals("send")) {
                                    cf.setName(childfile.getName());
                                    cf.setSelected(false);
                                    cf.setPath(childfile.getAbsolutePath());
                                    cf.setMimeType("voice");
                                    cf.setIconRes(R.drawable.voice);

                                    files.add(cf);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
        // Entries keep the order returned by listFiles, because this loader skips sortByModified.
        return files;
    }
    /**
     * Sorts the list in place into descending lastModified order, newest first, and returns that
     * same list. Each of n passes compares neighbours and swaps them when the left one is older.
     * For example, [5, 9, 7] becomes [9, 5, 7] and then [9, 7, 5] in the first pass. Every element
     * must be a ChildFiles, or the cast throws.
     */
    private ArrayList<Object> sortByModified(ArrayList<Object> wholelist){
        int n = wholelist.size();

        for(int i=0; i<n; i++){

            for(int j=0; j<n-1; j++){

                if(((ChildFiles)wholelist.get(j)).getLastModified()<((ChildFiles)wholelist.get(j+1)).getLastModified()){
                    DebugLog.verbose(getClass().getName(),"Jorin swaping j["+((ChildFiles)wholelist.get(j)).getLastModified()+"]j+1["+((ChildFiles)wholelist.get(j+1)).getLastModified()+"]");

                    // swap arr[j+1] and arr[j]
                    Collections.swap(wholelist, j, j + 1);

                }
            }
        }
        DebugLog.verbose(getClass().getName(),"Jorin returning list["+wholelist.size()+"]");
        return wholelist;
    }

    /**
     * Lists the direct entries of path, skipping hidden names and "send". Subdirectories are
     * included like files, and every entry starts unselected.
     */
    private ArrayList<Object> loadFiles(){
        DebugLog.verbose(getClass().getName(),"Jorin at searching files");

        ArrayList<Object> files=new ArrayList<>();
        File file=new File(path);
        if(file.exists()) {
            DebugLog.verbose(getClass().getName(),"Jorin at searching files location exists"+file.getAbsolutePath());
            // Reading wholelist.length on a null listing throws inside the try, and the catch
            // below leaves the list empty.
            File wholelist[] = file.listFiles();
            try {
                DebugLog.verbose(getClass().getName(),"Jorin wholelist.length["+wholelist.length+"]");

            for (int i = 0; i < wholelist.length; i++) {
                ChildFiles cf = new ChildFiles();
                DebugLog.verbose(getClass().getName(),"Jorin found at["+i+"]");
                File childfile = wholelist[i];
                DebugLog.verbose(getClass().getName(),"Jorin file name["+childfile.getAbsolutePath()+"]isDir["+childfile.isDirectory()+"]");
                // Hidden names and "send", in any case, get no entry.
                if(!childfile.getName().startsWith(".")&&!childfile.getName().toLowerCase().equals("send")) {
                    cf.setName(childfile.getName());
                    cf.setSelected(false);
                    cf.setPath(childfile.getAbsolutePath());
                    // Stored so that sortByModified can order these entries by modification time.
                    cf.setLastModified(childfile.lastModified());
                    try {
                        String fileName = childfile.getName();

                        DebugLog.verbose(getClass().getName(), "Jorin file name[" + fileName + "]");
                        // The extension is taken from the last '.' and keeps the dot, so
                        // "a.tar.mp3" yields ".mp3", which is compared against the dotted suffixes
                        // below.
                        String extension = fileName.substring(fileName.lastIndexOf("."), fileName
                                .length());
                        DebugLog.verbose(getClass().getName(), "Jorin file name extension[" + extension + "]");

                        // The type stays "unknown" and the generic file icon is used when no
                        // suffix below matches.
                        String type="unknown";
                        if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".m4a") || extension.equalsIgnoreCase(".opus")
                                || extension.equalsIgnoreCase(".aac")) {
                            type="audio";
                            cf.setIconRes(R.drawable.audio);
                        } else if (extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".3gp")) {
                            type="video";
                            cf.setIconRes(R.drawable.video);
                        } else if (extension.equalsIgnoreCase(".pdf")) {
                            type = "pdf";
                            cf.setIconRes(R.drawable.pdf);
                        } else if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")) {
                            // Word document
                            type = "doc";
                            cf.setIconRes(R.drawable.word);
                        } else if (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx")) {
                            // Excel file
                            type = "xls";
                            cf.setIconRes(R.drawable.excel);
                        } else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") ||
                                extension.equalsIgnoreCase(".png")) {
                            // Image file
                            type = "image";

                            DebugLog.verbose(getClass().getName(), "Jorin file name R.drawable.image[2131165328]");
                            cf.setIconRes(R.drawable.image);
                        } else {
                            cf.setIconRes(R.drawable.file);
                        }
                        DebugLog.verbose(getClass().getName(), "Jorin file name mime type["+type+"]");

                        // An entry is added only after its type and icon are both set, so an
                        // exception above leaves it out of the list.
                        cf.setMimeType(type);
                        files.add(cf);
                    }catch(Exception e){
                        DebugLog.error(getClass().getName(), "Jorin inner error["+e.getMessage()+"]");

                    }
                }

            }
            }catch(Exception e){
                DebugLog.error(getClass().getName(), "Jorin ["+e.getMessage()+"]");
                e.printStackTrace();
            }
        }else{
            DebugLog.verbose(getClass().getName(),"Jorin at searching files location not exists");
        }
        // Sorting runs on whatever was gathered, even after a caught error, so a partial listing
        // still comes back newest first.
        return sortByModified(files);

    }

    /**
     * Builds one FileInfo per non-hidden entry of path. For a directory it counts and sizes its
     * non-hidden direct children, going one level into a child named "sent" instead of counting
     * that child itself.
     * The sizes add up to CleanerHelper.whatsappSize, which starts again from 0 on each run.
     */
    private ArrayList<Object> loadFolders(){

        ArrayList<Object> folders=new ArrayList<>();
        // The shared total is reset before scanning so that it covers only this run. While the
        // scan runs, the field holds a partial sum.
        CleanerHelper.whatsappSize=0;

        if(new File(path).exists()){
            DebugLog.verbose(getClass().getName(),"Jorin at searching files location exists");

            File fileRoot=new File(path);
            DebugLog.verbose(getClass().getName(),"Jorin at searching files location exists["+fileRoot.exists()+"]");

            // An unlistable root gives an empty array, and the method then returns an empty list.
            File fl[]=listOrEmpty(fileRoot);
            DebugLog.verbose(getClass().getName(),"Jorin length fl["+fileRoot.listFiles()+"]");

            for(int l=0; l<fl.length; l++){
                // Hidden top-level entries get no FileInfo.
                if(fl[l].getName().startsWith(".")){
                    continue;
                }
                FileInfo info=new FileInfo();
                info.setName(fl[l].getName());
                info.setPath(fl[l].getAbsolutePath());
                // The icon is chosen from the name by CleanerHelper, for files and directories
                // alike.
                info.setIconRes(CleanerHelper.getFileIcon(fl[l].getName()));
                    if(fl[l].isDirectory()){
                        // 0 marks a directory
                        info.setType(0);
                        long fileSize=0;
                        File filelist[]=listOrEmpty(fl[l]);

                        int len=0;
                      // Counts and sizes the non-hidden direct children. For example, a.jpg of 100
                      // bytes, b.jpg of 50 bytes, a .nomedia file and a sent folder holding c.jpg
                      // of 30 bytes give len 3 and fileSize 180. The sent folder itself is neither
                      // counted nor sized.
                      for(int k=0; k<filelist.length; k++) {
                          DebugLog.verbose(getClass().getName(),"Jorin name["+filelist[k].getName().toLowerCase()+"]len["+len+"]");
                          if(!filelist[k].getName().toLowerCase().startsWith(".")) {
                              // The match ignores case, so "Sent" and "SENT" are also opened.
                              if (filelist[k].getName().toLowerCase().equals("sent")) {
                                  DebugLog.verbose(getClass().getName(), "Jorin inside sent");
                                  File innerFl = new File(filelist[k].getAbsolutePath());
                                  DebugLog.verbose(getClass().getName(), "Jorin inside sent [" + innerFl.isDirectory() + "]len[" + listOrEmpty(innerFl).length + "]");
                                  if (innerFl.isDirectory()) {
                                      File sent[] = listOrEmpty(innerFl);
                                      for (int x = 0; x < sent.length; x++) {

                                          if (!sent[x].getName().toLowerCase().startsWith(".")) {
                                              fileSize += sent[x].length();
                                              len++;
                                          }

                                      }

                                  }
                              } else {
                                  // For a nested directory other than sent, File.length adds what
                                  // the platform reports for the directory entry, not the size of
                                  // its contents.
                                  fileSize += filelist[k].length();
                                  len++;
                              }
                          }

                      }
                        DebugLog.verbose(getClass().getName(),"Jorin len["+len+"]");

                        info.setFileCount(len);

                        // Only directories add to the shared total. Plain files keep a null size
                        // and a fileCount of 0.
                        CleanerHelper.whatsappSize+=fileSize;
                        info.setSize(CleanerHelper.formatSize(fileSize));
                    }else{
                        // 1 marks a file
                        info.setType(1);
                    }
                folders.add(info);
            }
        }
        // The list follows the order returned by listFiles, with no sorting.
        return folders;
    }

    /**
     * The entries of f, or none when f is a plain file or cannot be listed, where listFiles
     * returns null.
     */
    private static File[] listOrEmpty(File f) {
        File[] list = f.listFiles();
        // Callers can then loop without a null check; an empty directory and an unlistable one
        // look the same.
        return list == null ? new File[0] : list;
    }

    protected ArrayList<Object> loadInBackground(Integer... code) {
         // A code of 0 selects the folder scan, 1 the file list, and any other value the voice
         // scan. The array needs at least one element.
         return code[0]==0?loadFolders():code[0]==1?loadFiles():loadVoiceFiles();
    }

    /**
     * Empties the contents only when f holds exactly one hidden entry, recursing if that entry is
     * a directory. It then returns the result of deleting f itself. loadVoiceFiles calls it only
     * for directories with that single hidden entry, so the directory is empty by the time
     * f.delete() runs.
     */
    public boolean deleteRecursively(File f) {


        if (f.exists()) {
            File[] files = f.listFiles();
            if (null == files) {
                return true;

            }
            if(files.length==1&&files[0].getName().startsWith(".")) {
                for (int k = 0; k < files.length; k++) {
                    if (files[k].isDirectory()) {
                        deleteRecursively(files[k]);
                    } else {
                        files[k].delete();
                    }
                }
            }
        }
        // File.delete removes a directory only when it is empty, so any other contents make this
        // return false.
        return f.delete();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute(0) on the raw type passes an Object[], which can't be cast to Integer[].
        return loadInBackground((Integer) params[0]);
    }
}
