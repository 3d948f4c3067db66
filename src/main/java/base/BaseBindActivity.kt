package base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.BaseActivity

/**
 * An activity whose content is the view binding createBinding() gives.
 */
abstract class BaseBindActivity<B : ViewBinding> : BaseActivity() {

    protected lateinit var binding: B

    protected abstract fun createBinding(): B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
    }
}
