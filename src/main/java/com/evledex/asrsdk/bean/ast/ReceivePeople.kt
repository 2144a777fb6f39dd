package com.evledex.asrsdk.bean.ast

/**
 * One receiver of a dispatch and the sections given to them.
 */
data class ReceivePeople(
    val staffCode: String?,
    val userName: String?,
    val deptName: String?,
    val doneTime: String?,
    val paragraphs: List<ParagraphBean>
)
