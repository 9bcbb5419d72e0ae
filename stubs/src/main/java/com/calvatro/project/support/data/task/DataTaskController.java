// Stand-in for the data-task endpoints (registered through @Import): list the company's tasks, get one, download its result
// (or, with failed=true, its error file).
package com.calvatro.project.support.data.task;

import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.session.SessionHelper;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

@RequestMapping("/dataTask")
@ResponseBody
public class DataTaskController {

    private final DataTaskManager dataTaskManager;
    private final IDataStorage dataStorage;

    public DataTaskController(DataTaskManager dataTaskManager, IDataStorage dataStorage) {
        this.dataTaskManager = dataTaskManager;
        this.dataStorage = dataStorage;
    }

    @GetMapping("/list")
    public PageResult<DataTask> list(@RequestParam(required = false) Integer type, @RequestParam(required = false) String taskType,
                                     @RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int limit) {
        Long companyId = SessionHelper.getCompanyId();
        return PageResult.ok(dataTaskManager.listTasks(companyId, type, taskType, (Math.max(page, 1) - 1) * limit, limit))
                .withTotal(dataTaskManager.countTasks(companyId, type, taskType));
    }

    @GetMapping("/get")
    public ObjectResult<DataTask> get(@RequestParam Long id) {
        return ObjectResult.ok(own(dataTaskManager.getTask(id)));
    }

    @GetMapping("/download")
    public ResponseEntity<Resource> download(@RequestParam Long id, @RequestParam(defaultValue = "false") boolean failed) throws IOException {
        DataTask task = own(dataTaskManager.getTask(id));
        String path = task == null ? null : failed ? task.getFailedFilePath() : task.getFilePath();
        if (path == null) {
            return ResponseEntity.notFound().build();
        }
        String name = (failed ? "errors-" : "") + Objects.toString(task.getFileName(), "task-" + id + ".xlsx");
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment().filename(name, StandardCharsets.UTF_8).build().toString())
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(new InputStreamResource(dataStorage.open(path)));
    }

    /** The task when it belongs to the caller's company. */
    private static DataTask own(DataTask task) {
        return task != null && Objects.equals(task.getCompanyId(), SessionHelper.getCompanyId()) ? task : null;
    }
}
