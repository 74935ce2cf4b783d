/*
 * Downloads a named JSON file from the jsons folder of the default Firebase Storage bucket into a
 * temp file and turns it into a sales configuration on demand. initStorage must run first, because
 * getJsonFromFirebaseStorage builds its reference from the root reference set there. The download
 * reports back only through static flags, which callers poll with getIsDownloadFinished and
 * getIsDownloadSuccess. getSalesCMSConfiguration parses the file lazily, the first time it is
 * asked after a successful download. The file, the flags and the parsed configuration are static,
 * so every instance shares one download state.
 */
package bubble.shooter.match3fun.analytics;

import android.util.Log;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;
import bubble.shooter.match3fun.outsource.SalesCMSConfiguration;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseStorage {

    private FirebaseStorage firebaseStorage;
    private StorageReference storageRootRef;
    private StorageReference storageJsons;
    private StorageReference jsonRef;
    /**
     * Temp file that the latest download writes into; the lazy parse in getSalesCMSConfiguration
     * reads it.
     */
    public static File jsonFile;
    public static SalesCMSConfiguration salesConfig;
    public static boolean isDownloadFinished = false;
    public static boolean isDownloadSuccess = false;
    /**
     * Set only once every key has been read from the JSON; until then getIsDownloadSuccess answers
     * false and getSalesCMSConfiguration retries the parse.
     */
    public static boolean isJsonParsed = false;
    private boolean isEnable = true;
    private String STORAGE_FOLDER_JSONS = "jsons";

    public FireBaseStorage(){}

    public void initStorage(BubbleShooterOriginal activity)
    {
        firebaseStorage = FirebaseStorage.getInstance();
        storageRootRef = firebaseStorage.getReference();
    }

    public boolean isEnabled()
    {
        return isEnable;
    }

    public void getJsonFromFirebaseStorage(String fileName){
        storageJsons = storageRootRef.child(STORAGE_FOLDER_JSONS);
        jsonRef = storageJsons.child(fileName+".json");

        try {
            // Each call makes a new uniquely named temp file; a fileName shorter than three
            // characters makes createTempFile throw IllegalArgumentException, which is not caught
            // here.
            jsonFile = File.createTempFile(fileName, ".json");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The download is asynchronous and the listeners only set static flags, so callers learn
        // that it finished by polling getIsDownloadFinished, not from a return value.
        jsonRef.getFile(jsonFile)
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Local temp file has been created
                        isDownloadFinished = true;
                        isDownloadSuccess = true;
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                isDownloadFinished = true;
                isDownloadSuccess = false;
            }
        });
        // Logs the flags as they stand when this method returns, which can be before either
        // listener has run.
        Log.d("misha", "isDownloadFinished=" + isDownloadFinished + " isDownloadSuccess = " + isDownloadSuccess);
    }
    public static void parseCMSConfigurationFromJson(File file){

        // A fresh object replaces the old one before reading, so a parse that fails partway leaves
        // only the setters before the failing key applied.
        salesConfig = new SalesCMSConfiguration();

        StringBuilder text = new StringBuilder();
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // Lines are rejoined with newlines; if reading fails, the text read so far is still
            // parsed, and an empty text makes JSONObject throw into the catch below.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            br.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            JSONObject jsonObject = new JSONObject(text.toString());
            salesConfig.setSale_id(jsonObject.getString("sale_id"));
            salesConfig.setIs_valid(jsonObject.getBoolean("is_valid"));
            salesConfig.setTime_zone(jsonObject.getString("time_zone"));
            salesConfig.setStart_date(jsonObject.getString("start_date"));
            salesConfig.setEnd_date(jsonObject.getString("end_date"));
            salesConfig.setDuration(jsonObject.getInt("duration"));
            salesConfig.setRepeat(jsonObject.getBoolean("repeat"));
            salesConfig.setRepeat_type(jsonObject.getInt("repeat_type"));
            salesConfig.setRepeat_counter(jsonObject.getInt("repeat_counter"));
            salesConfig.setRepeat_on(jsonObject.getInt("repeat_on"));
            salesConfig.setStore_percentage(jsonObject.getInt("store_percentage"));
            isJsonParsed = true;
        }
        catch (JSONException e){
            e.printStackTrace();
        }

    }

    public static boolean getIsDownloadFinished(){
        return isDownloadFinished;
    }

    public static boolean getIsDownloadSuccess(){
        // A download that succeeded but has not been parsed yet still answers false; only download
        // plus parse gives true.
        return isJsonParsed ? isDownloadSuccess : false;
    }

    public static SalesCMSConfiguration getSalesCMSConfiguration(){
        // Parses once after a successful download; if the parse fails, isJsonParsed stays false,
        // so each later call re-reads the file and replaces salesConfig. Before any parse this
        // returns null.
        if(!isJsonParsed && isDownloadFinished && isDownloadSuccess) {
            parseCMSConfigurationFromJson(jsonFile);
        }
        return salesConfig;
    }

    public static void crashlyticsLog(String msg)
    {
    }

}
