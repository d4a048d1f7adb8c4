/*
 * Wraps a callback upload as an RxJava emitter source: each call uploads the given file, then
 * emits the returned token and completes, or emits an error.
 */
package com.gartetro.keep.webview.share

import com.gartetro.keep.utils.QiniuUploader
import rx.Emitter
import rx.functions.Action1
import java.io.File

internal class FileUploadAction(private val filePath: File?) : Action1<Emitter<String>> {

    override fun call(emitter: Emitter<String>) {
        QiniuUploader.upload(filePath, object : QiniuUploader.UploadListener {
            override fun onProgress(progress: Int) {}

            override fun onSuccess(token: String?) {
                // A null token is emitted as an empty string, so subscribers always get a non-null
                // value before completion.
                emitter.onNext(token.orEmpty())
                emitter.onCompleted()
            }

            override fun onFailure(code: Int, msg: String?) {
                emitter.onError(Exception(msg))
            }

        })
    }
}
