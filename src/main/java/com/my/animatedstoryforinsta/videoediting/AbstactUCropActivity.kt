/*
 * Subclasses uCrop's UCropActivity, adding and overriding nothing, so it inherits all behavior
 * unchanged.
 */
package com.my.animatedstoryforinsta.videoediting

import com.yalantis.ucrop.UCropActivity

class AbstactUCropActivity : UCropActivity()
