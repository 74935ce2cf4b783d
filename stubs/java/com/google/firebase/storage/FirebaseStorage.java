// Working replacement (stubs/) for Firebase Storage: its files sit in the local folder named by the
// system property stubs.storageDir (see StorageReference.getFile).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static FirebaseStorage sInstance;

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
