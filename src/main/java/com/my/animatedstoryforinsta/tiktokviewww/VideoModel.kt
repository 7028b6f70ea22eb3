/*
 * Holds one mutable video URL that may be null, and nothing else.
 */
package com.my.animatedstoryforinsta.tiktokviewww

class VideoModel(var videoUrl: String?)
