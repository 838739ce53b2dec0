package com.cybezo.reefreef;

public class DataBindingTriggerClass {
}
