/*
 * Plain dialog fragment whose content comes entirely from the shared base builder's layout and
 * settings.
 */
package com.valvotra.app.deiui.feedback.dialog

/**
 * 对话框
 */
class DeiUiCustomBuilderDialogFragment @JvmOverloads constructor(builder: Builder = Builder()) : BaseDialogFragment<DeiUiCustomBuilderDialogFragment.Builder>(builder) {

    /**
     * There are no views to bind, so the base builder's layout is shown as is.
     */
    override fun initView() {}

    class Builder : BaseDialogFragment.Builder<Builder>() {

        override fun build(): DeiUiCustomBuilderDialogFragment {
            fragment = DeiUiCustomBuilderDialogFragment(this)
            return fragment as DeiUiCustomBuilderDialogFragment
        }
    }
}
