package com.torteren.secondmoveliveproject.utils.oss

import com.storage.oss.upload.client.OssUploader

/** Told when OssUploader's init is done. */
interface OnOssInitCallback : OssUploader.OnInitCallback
