package com.cybezo.reefreef;

public final class MyApplication_ComponentTreeDeps {
}
