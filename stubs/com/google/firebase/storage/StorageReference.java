// Stand-in for Firebase Storage's StorageReference (a server, not served here): only declared.
package com.google.firebase.storage;

public class StorageReference {
}
