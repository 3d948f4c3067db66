/*
 * Runs a stack of panels inside one container. pushPanel pauses the current top and pushes a panel
 * that obtainPanel builds or reuses, while closing and popping recycle panels and resume what
 * remains. Panels with reuse mode 0 are cached by class name when recycled and return through
 * onNewIntent; other panels are destroyed.
 */
package panel;

import android.content.Intent;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import base.BaseModule;

public class PanelManager {

    public final Stack<BaseModule> stack = new Stack<>();
    private final Map<String, BaseModule> cachedPanels = new HashMap<>();
    private ViewGroup container;

    public PanelManager(ViewGroup container) {
        this.container = container;
    }

    private BaseModule obtainPanel(PanelType type, Intent intent) {
        BaseModule panel;

        // A cached panel is taken out of the cache, so one instance is never both cached and on
        // the stack. At most one instance per class is cached.
        if (0 == type.getReuseMode()) {
            panel = cachedPanels.get(type.getClassName());
            if (panel != null) {
                panel.onNewIntent(intent);
                cachedPanels.remove(type.getClassName());
            } else {
                panel = type.createPanel();
                panel.onCreate(intent);
                panel.rootView = panel.onCreateView(container);
            }
        } else {
            panel = type.createPanel();
            panel.onCreate(intent);
            panel.rootView = panel.onCreateView(container);
        }


        // A recycled panel's view was removed from the container, so it is added back here. A view
        // that still has a parent is skipped, since addView would throw for it.
        if (panel.rootView.getParent() == null) {
            container.addView(panel.rootView);
        }
        panel.onResume();

        return panel;
    }

    private void recyclePanel(BaseModule panel) {
        panel.onPause();
        container.removeView(panel.rootView);
        // Uses the panel's own reuse mode. The cache key is its class name, which equals
        // PanelType.getClassName for panels made by createPanel.
        if (0 != panel.getReuseMode()) {
            panel.onDestroy();

        } else {
            cachedPanels.put(panel.getClass().getName(), panel);
        }
    }

    public boolean onBackPressed() {
        if (!stack.isEmpty()) {
            return stack.peek().onBackPressed();
        }
        return false;
    }


    public void release() {
        clearStack();
        for (BaseModule panel : cachedPanels.values()) {
            panel.onDestroy();
        }
        cachedPanels.clear();
    }

    /**
     * Stack iterates from the bottom, so this returns the lowest panel of that class.
     */
    public <T extends BaseModule> T findPanel(PanelType type) {
        for (BaseModule panel : stack) {
            if (panel.getClass().getName().equals(type.getClassName())) {
                return (T) panel;
            }
        }
        return null;
    }

    public BaseModule peekPanel() {
        if (stack.size() > 0) {
            return stack.peek();
        }
        return null;
    }

    /**
     * Does nothing unless the top panel is of the given type; a panel lower in the stack cannot be
     * closed this way.
     */
    public PanelManager closePanel(PanelType type) {
        if (!stack.isEmpty() && stack.peek().getClass().getName().equals(type.getClassName())) {
            //close last panel
            if (stack.size() > 0) {
                recyclePanel(stack.peek());
                stack.pop();
            }

            //resume last panel
            if (stack.size() > 0) {
                resumePanel(stack.peek());
            }

        }
        return this;
    }

    /**
     * 清空Panel栈，并销毁所有Panel
     */
    public void clearStack() {
        // Unlike popAll, this destroys every panel, reusable ones included, and none are cached.
        while (stack.size() > 0) {
            BaseModule panel = stack.peek();
            panel.onPause();
            container.removeView(panel.rootView);
            panel.onDestroy();

            stack.pop();
        }
    }

    /**
     * 弹出第一个Panel之外的全部Panel并回收
     */
    public PanelManager popToBase() {
        while (stack.size() > 1) {
            recyclePanel(stack.peek());
            stack.pop();
        }
        return this;
    }


    public PanelManager popAll() {
        while (stack.size() > 0) {
            recyclePanel(stack.peek());
            stack.pop();
        }
        return this;
    }

    public PanelManager pushPanel(PanelType type, Intent intent) {
        if (stack.size() > 0) {

            // Pushing a reusable type that is already on top does nothing, and onNewIntent is not
            // called.
            if (type.getReuseMode() == 0) {
                if (type.getClassName().contentEquals(stack.peek().getClass().getName())) {
                    return this;
                }
            }


            pausePanel(stack.peek());
        }
        stack.push(obtainPanel(type, intent));
        return this;
    }

    public void resumeTop() {
        if (!stack.isEmpty()) {
            stack.peek().onReshow();
        }
    }


    private void pausePanel(BaseModule panel) {
        panel.onPause();
    }


    private void resumePanel(BaseModule panel) {
        panel.onResume();
    }
}
