/*
 * Fans log calls out to the Tree objects held in one static, lock-guarded list; nothing is printed
 * until plant has run.
 */
package com.zalvenor.dldjk.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志分发：日志交给已种下的每一棵 Tree，一棵都没有时不打印
 */
public final class Timber {

    private static final List<Tree> TREES = new ArrayList<>();

    private Timber() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            // A null tree is rejected here at once rather than failing later, at the first log
            // call.
            throw new IllegalArgumentException("tree == null");
        }
        synchronized (TREES) {
            // 同一种 Tree 只保留最新的一棵，重复初始化时不会重复打印
            for (int i = TREES.size() - 1; i >= 0; i--) {
                if (TREES.get(i).getClass() == tree.getClass()) {
                    TREES.remove(i);
                }
            }
            TREES.add(tree);
        }
    }

    public static void log(int priority, String tag, String message) {
        Tree[] trees;
        synchronized (TREES) {
            // Copying under the lock and logging outside it lets a tree plant or log again without
            // blocking other threads or disturbing this loop.
            trees = TREES.toArray(new Tree[0]);
        }
        for (Tree tree : trees) {
            tree.log(priority, tag, message);
        }
    }

    /**
     * 日志的输出方式
     */
    public abstract static class Tree {

        protected abstract void log(int priority, String tag, String message);
    }
}
