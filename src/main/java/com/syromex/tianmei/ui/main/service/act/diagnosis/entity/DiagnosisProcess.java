package com.syromex.tianmei.ui.main.service.act.diagnosis.entity;

/**
 * One step shown while a remote diagnosis runs.
 */
public class DiagnosisProcess {
    private final String name;

    public DiagnosisProcess(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
