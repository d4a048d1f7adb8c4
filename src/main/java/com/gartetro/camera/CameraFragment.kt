/*
 * Launches the system capture intent with an output file it creates, and keeps that file in
 * photoFile across the round trip. When the capture comes back with a non-empty file, its path
 * goes to PhotoEditorActivity with request code 101. The FileProvider uri and the grant flags let
 * the camera app write into this app's storage.
 */
package com.gartetro.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.gartetro.camera.editor.PhotoEditorActivity
import java.io.File

/**
 * The camera tab: takes a picture with the device's camera app, then opens it in the photo
 * editor (whose result the camera screen hands back under 101).
 */
class CameraFragment : Fragment() {
    private var photoFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_camera, container, false)
        view.findViewById<View>(R.id.cameraShutter).setOnClickListener { takePhoto() }
        return view
    }

    private fun takePhoto() {
        val context = requireContext()
        // Uses app-specific external Pictures storage, falling back to internal files when that is
        // unavailable; the timestamp gives each capture its own name.
        val file = File(context.getExternalFilesDir("Pictures") ?: context.filesDir, "capture_${System.currentTimeMillis()}.jpg")
        photoFile = file
        val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val file = photoFile
        // An empty file means nothing was written, so the editor opens only when the file has
        // content as well as an OK result.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && file != null && file.length() > 0) {
            PhotoEditorActivity.start(requireActivity(), arrayListOf(file.path), 101)
        }
    }

    companion object {
        /**
         * Kept apart from 101, the code the editor is started with.
         */
        private const val REQUEST_CAPTURE = 103
    }
}
