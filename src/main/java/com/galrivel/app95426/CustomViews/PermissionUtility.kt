/*
 * Checks the storage and camera permissions at runtime and asks for the ones that are missing.
 * addPermission adds each permission that is not granted to a request list. Its return value also
 * sorts the names that need a rationale into a second list. If any name is in that list, a dialog
 * names them and sends the request only when OK is pressed. In that case checkPermission returns
 * false; in every other case it returns true. The context passed in must be an Activity whenever a
 * permission is missing.
 */
package com.galrivel.app95426.CustomViews

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

class PermissionUtility {
    internal lateinit var context: Context
    fun checkPermission(context:Context): Boolean {
        var addPermission: Boolean
        val permissionsList = ArrayList<String>()
        val permissionsNeeded = ArrayList<String>()
        this.context=context
        // you should declare uour requested permissions below
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addPermission = addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!addPermission) permissionsNeeded.add("WRITE_EXTERNAL_STORAGE")

            addPermission = addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)
            if (!addPermission) permissionsNeeded.add("READ_EXTERNAL_STORAGE")

            addPermission = addPermission(permissionsList, Manifest.permission.CAMERA)
            if (!addPermission) permissionsNeeded.add("CAMERA")

            // A true result does not mean the permissions are granted. The request below returns
            // at once, and the outcome arrives later in the activity's callback under
            // REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
            if (permissionsList.size > 0) {
                if (permissionsNeeded.size > 0) {

                    // Need Rationale
                    var message = "You need to grant access to " + permissionsNeeded[0]
                    // For example, if WRITE_EXTERNAL_STORAGE and CAMERA need a rationale, the
                    // message is "You need to grant access to WRITE_EXTERNAL_STORAGE, CAMERA".
                    for (i in 1 until permissionsNeeded.size)
                        message = message + ", " + permissionsNeeded[i]

                    // OK requests every missing permission, not only the ones named in the
                    // message. Cancel has no listener, so it only closes the dialog.
                    showMessageOKCancel(message,
                        { dialog, state ->
                            ActivityCompat.requestPermissions(
                                context as Activity,
                                permissionsList.toTypedArray(),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
                            )
                        })
                    return false
                }
                ActivityCompat.requestPermissions(
                    context as Activity,
                    permissionsList.toTypedArray(),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS
                )
            }
            return true
        } else {

            return true
        }
    }

    /**
     * Returns true if the permission is granted, or if it is missing and no rationale should be
     * shown. It returns false only for a missing permission that needs a rationale.
     */
    private fun addPermission( permissionsList: MutableList<String>, permission: String): Boolean {
        return if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission)
            !ActivityCompat.shouldShowRequestPermissionRationale(context as Activity,permission)
        } else
            true
    }

    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this.context)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }

    companion object {
        /**
         * The request code the activity must match in its permission result callback.
         */
        val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124
    }

}
