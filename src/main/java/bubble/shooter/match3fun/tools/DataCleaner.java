/*
 * Measures a fixed set of app directories and deletes them to keep their disk use bounded. A
 * relative name is resolved under the activity's internal and external files or cache base, chosen
 * by its type. checkCacheSize is the entry point. It deletes any single directory over 10 MB at
 * once and sums the rest. If that sum exceeds 40 MB, it deletes the rest largest first until the
 * total is within the limit or none remain. Sizes come from getDirectorySize and its recursive
 * helper, and deletions go through removeCacheDir and removeDirAndFiles. An exception stops the
 * pass and leaves the remaining directories in place.
 */
package bubble.shooter.match3fun.tools;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

// how data cleaning works?
// first of all - should be called method checkCacheSize
// loop thru all directories in list, if some from them is > 10 mb , directly delete it


public class DataCleaner
{

    // cleaner will be executed when total cache will be bigger than 40 mb
    private static final int TOTAL_MAX_SIZE_BYTES = 40*1024*1024;

    // cleaner will be executed when single cache will be bigger than 10 mb
    private static final int SINGLE_MAX_SIZE_BYTES = 10*1024*1024;


    /**
     * A non-static inner class, so each instance needs an enclosing DataCleaner. initDirs builds
     * them with the two-argument constructor, and m_size stays 0 until checkCacheSize measures the
     * directory.
     */
    public class CacheDirectory
    {

        public CacheDirectory(String p_name, int p_type)
        {
            m_name = p_name;
            m_type = p_type;
        }

        public CacheDirectory(String p_name, double p_size, int p_type)
        {
            m_size = p_size;
            m_name = p_name;
            m_type = p_type;
        }

        /**
         * Bytes found in the latest checkCacheSize pass; used for sorting and subtracted from the
         * running total once the directory is removed.
         */
        public double m_size;
        public String m_name;
        /**
         * One of the EDirectoryType values; it selects which pair of app base directories a
         * relative name is resolved under.
         */
        public int m_type;
    }

    /**
     * CACHE resolves under getCacheDir and getExternalCacheDir, FILES under getFilesDir and
     * getExternalFilesDir.
     */
    public static class EDirectoryType
    {
        public static final int CACHE = 1;
        public static final int FILES = 2;
    }

    private static DataCleaner m_instance;

    private ArrayList<CacheDirectory> m_cache_dirs;

    /**
     * Creates the shared instance on the first call; its constructor builds the directory list
     * once.
     */
    public static DataCleaner getInstance()
    {
        if (m_instance == null)
            m_instance = new DataCleaner();
        return m_instance;
    }

    public DataCleaner()
    {
        initDirs();
    }

    /**
     * Five relative names, two under the cache bases and three under the files bases. A name that
     * is a directory as given, relative to the working directory, is measured as is instead.
     */
    private void initDirs()
    {
        m_cache_dirs = new ArrayList<CacheDirectory>();
        m_cache_dirs.add(new CacheDirectory("supersonicads", EDirectoryType.CACHE));
        m_cache_dirs.add(new CacheDirectory("UnityAdsCache", EDirectoryType.CACHE));
        m_cache_dirs.add(new CacheDirectory("al", EDirectoryType.FILES));
        m_cache_dirs.add(new CacheDirectory("adc3", EDirectoryType.FILES));
        m_cache_dirs.add(new CacheDirectory(".vungle", EDirectoryType.FILES));
    }


    public void checkCacheSize()
    {
        // Each added size is at most 10 MB, so five entries stay well inside int range. The
        // compound assignment drops the double's fraction, but sizes are whole byte counts.
        int total_size = 0;
        LinkedList<CacheDirectory> sort_list = new LinkedList<>();
        try {
            for (CacheDirectory dir : m_cache_dirs) {
                double dir_size = getDirectorySize(dir.m_name, dir.m_type);
                // A directory over 10 MB is left out of the total and the sort list, whether or
                // not its removal succeeds.
                if (dir_size > SINGLE_MAX_SIZE_BYTES) {
                    removeCacheDir(dir);
                    continue;
                }
                total_size += dir_size;
                dir.m_size = dir_size;
                sort_list.add(dir);
            }

            // Example: 9, 9, 9, 8 and 7 MB sum to 42 MB, above 40 MB, so the list is sorted and
            // trimmed; a total of exactly 40 MB returns here.
            if (total_size <= TOTAL_MAX_SIZE_BYTES)
                return; // everything ok


            // sort the list from greatests to smallest
            Collections.sort(sort_list, new Comparator<CacheDirectory>() {
                @Override
                public int compare(CacheDirectory dir0, CacheDirectory dir1) {
                    // Larger sizes sort first, so pop below takes the biggest remaining directory.
                    if (dir0.m_size < dir1.m_size)
                        return 1;
                    return -1;
                }
            });

            // remove one by one the files and recheck for total size
            while (total_size > TOTAL_MAX_SIZE_BYTES && !sort_list.isEmpty()) {

                // The entry is popped even when removal fails, so the loop always ends. With the
                // 42 MB example, removing one 9 MB directory leaves 33 MB and the loop stops.
                CacheDirectory filedir = sort_list.pop();
                // if we succesfully removed dir
                if (removeCacheDir(filedir))
                    total_size -= filedir.m_size;
            }


        }catch (Exception e)
        {
            // error ocured, just leave the cache as it is
        }
    }




    // remove all files and directory
    private boolean removeCacheDir(CacheDirectory dir)
    {
        try {
            File file = new File(dir.m_name);
            // A relative name is removed under both the internal and external base for its type;
            // an unknown type leaves both paths null and returns false.
            if (!file.isAbsolute()) {
                String abs_path = null;
                String abs_ext_path = null;

                if (dir.m_type == EDirectoryType.FILES) {
                    abs_path = new File(BubbleShooterOriginal._activity.getFilesDir(), dir.m_name).getPath();
                    abs_ext_path = new File(BubbleShooterOriginal._activity.getExternalFilesDir(null), dir.m_name).getPath();
                } else if (dir.m_type == EDirectoryType.CACHE) {
                    abs_path = new File(BubbleShooterOriginal._activity.getCacheDir(), dir.m_name).getPath();
                    abs_ext_path = new File(BubbleShooterOriginal._activity.getExternalCacheDir(), dir.m_name).getPath();
                }

                boolean removedInternal = false, removedExternal = false;
                if (abs_path != null) {
                    removedInternal = removeDirAndFiles(abs_path);
                }

                if (abs_ext_path != null)
                    removedExternal = removeDirAndFiles(abs_ext_path);

                // True if either copy was deleted, so a directory present in only one location
                // still counts as removed and its whole measured size is subtracted.
                return removedInternal || removedExternal;
            } else {
                return removeDirAndFiles(dir.m_name);
            }

        }catch (Exception e)
        {
            // Any exception counts as not removed, so checkCacheSize keeps that size in its total.
            return false;
        }
    }


    private boolean removeDirAndFiles(String abs_path)
    {
        try {
            // Children are deleted first because File.delete cannot remove a non-empty directory.
            File dir = new File(abs_path);
            if (dir.exists()) {
                // ok turns false when any child fails, but the remaining children are still
                // attempted.
                boolean ok = true;
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f:files) {
                        if (f.isDirectory()) {
                            ok &= removeDirAndFiles(f.getAbsolutePath());
                        }else{
                            ok &= f.delete();
                        }
                    }
                }
                // The directory itself is deleted only when every child went or its listing is
                // null; a failed delete makes the result false.
                if (ok || dir.listFiles() == null) {
                    ok &= dir.delete();
                }
                return ok;
            } else {
                // A path that does not exist reports false; removeCacheDir then depends on the
                // other location.
                return false;
            }
        }
        catch(SecurityException e)
        {
            return false;
        }
    }


    private double getDirectorySize(String dirname, int p_type)
    {
        double res = 0d;
        try {
            // If the name is a directory as given, only that one is measured; otherwise the
            // internal and external copies under the type's bases are added together.
            File dir = new File(dirname);
            if (dir.isDirectory()) {
                res = getDirectorySizeRecursive(dir);
            } else {
                if (p_type == EDirectoryType.FILES) {
                    File internalDir = new File(BubbleShooterOriginal._activity.getFilesDir().getAbsolutePath(), dirname);
                    if (internalDir.isDirectory()) {
                        res += getDirectorySizeRecursive(internalDir);
                    }
                    File externalDir = new File(BubbleShooterOriginal._activity.getExternalFilesDir(null).getAbsolutePath(), dirname);
                    if (externalDir.isDirectory()) {
                        res += getDirectorySizeRecursive(externalDir);
                    }
                } else if (p_type == EDirectoryType.CACHE) {
                    File internalDir = new File(BubbleShooterOriginal._activity.getCacheDir().getAbsolutePath(), dirname);
                    if (internalDir.isDirectory()) {
                        res += getDirectorySizeRecursive(internalDir);
                    }
                    File externalDir = new File(BubbleShooterOriginal._activity.getExternalCacheDir().getAbsolutePath(), dirname);
                    if (externalDir.isDirectory()) {
                        res += getDirectorySizeRecursive(externalDir);
                    }
                }

            }
            return res;
        }catch(Exception e)
        {
            // keep whatever was summed before the failure
            return res;
        }
    }

    private double getDirectorySizeRecursive(File dir)
    {
        // listFiles returns null for a non-directory or on an I/O error, which adds nothing; file
        // lengths are summed as a double.
        File[] list = dir.listFiles();
        double size = 0;
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) {
                    size += getDirectorySizeRecursive(f);
                } else {
                    size += f.length();
                }
            }
        }
        return size;
    }
}
