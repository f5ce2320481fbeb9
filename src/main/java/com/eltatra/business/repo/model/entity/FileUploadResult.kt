/*
 * The result of a file upload: the URL it returns, which may be null.
 */
package com.eltatra.business.repo.model.entity

class FileUploadResult {
    var url: String? = null
}
