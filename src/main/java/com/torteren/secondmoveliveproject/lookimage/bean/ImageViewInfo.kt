package com.torteren.secondmoveliveproject.lookimage.bean

/**
 * One picture for ImageBrowser: its URL or path.
 */
class ImageViewInfo {
    /**
     * Empty until set. setData fills it from each plain entry's toString().
     */
    var url: String = ""
}
