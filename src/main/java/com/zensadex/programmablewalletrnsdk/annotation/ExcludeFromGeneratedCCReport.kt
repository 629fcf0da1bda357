package com.zensadex.programmablewalletrnsdk.annotation

/**
 * Leaves the marked function out of the generated code coverage report.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class ExcludeFromGeneratedCCReport
